/*
 * Links a business id to a behavior tag id, with a score for that pair, in
 * scrm_business_belong_behavior_tag. It declares its own @Id string key instead of extending
 * BaseDomain and implements Serializable directly. Its businessId and score have the same shape as
 * the transient businessId and businessScore that BehaviorTag carries.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

/**
 * 业务与行为标签的关系
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_business_belong_behavior_tag")
public class BusinessBelongBehaviorTag implements Serializable
{
    private static final long serialVersionUID = 7335174547214714266L;

    // id
    @Id
    private String id;

    // 外部业务id
    private String businessId;

    // 标签id
    private String behaviorTagId;

    // 分值
    private Long score;

    public String getId() {
        return id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBehaviorTagId() {
        return behaviorTagId;
    }

    /**
     * Boxed Long, so it may be null, and a null score is left out of JSON along with the other
     * null fields.
     */
    public Long getScore() {
        return score;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBehaviorTagId(String behaviorTagId) {
        this.behaviorTagId = behaviorTagId;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "BusinessBelongBehaviorTag(id=" + this.getId() + ", businessId=" + this.getBusinessId() + ", behaviorTagId=" + this.getBehaviorTagId() + ", score=" + this.getScore() + ")";
    }
}
