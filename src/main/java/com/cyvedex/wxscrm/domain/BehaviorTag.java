/*
 * Models a behavior tag row in scrm_behavior_tag with its group, base score, sort order, external
 * tag id and sync time, plus transient fields that carry business and customer context when the
 * tag is read for a given business or customer. It implements HasBehaviorTagId by exposing the
 * inherited id, so code written against that interface can take a tag directly.
 * getScoreIfBusinessScoreExist picks the score to use and lets a business-specific score override
 * the tag's own. Null properties are dropped from JSON output.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wxscrm.model.interfaces.HasBehaviorTagId;

import java.util.Optional;

/**
 * 行为标签
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_behavior_tag")
public class BehaviorTag extends BaseDomain implements HasBehaviorTagId
{
    private static final long serialVersionUID = -2763026803738317577L;

    // 所属分组
    private String groupId;

    // 名称
    private String name;

    // 分值
    private Long score;

    // 排序
    private Long sequence;

    // 外部标签id
    private String wxTagId;

    // 标签同步时间
    private Long wxTagTime;

    // 应用内部标签id
    private String thirdPartyId;

    // 用于标识处于企业微信的哪个标签下
    @Transient
    private Boolean isCheck;

    // 业务id
    @Transient
    private String businessId;

    // 规则分组中 对应的客户的分值
    @Transient
    private Long customerScore;
    /**
     * Business-specific score, held on the object and not as a column; when it is non-null it
     * takes priority over score in getScoreIfBusinessScoreExist.
     */
    @Transient
    private Long businessScore;

    // 额外属性
    @Transient
    private String groupName;
    @Transient
    private String wxGroupId;
    @Transient
    private String wxCustomerId;
    @Transient
    private String customerId;

    /**
     * Returns the id inherited from BaseDomain, so the tag's own primary key serves as its
     * behavior tag id.
     */
    @Override
    public String getBehaviorTagId() {
        return getId();
    }

    // 有业务分值时取业务分值，否则取标签分值
    @JsonIgnore
    public Long getScoreIfBusinessScoreExist() {
        // Only null falls through to score: businessScore 8 with score 5 gives 8, businessScore 0
        // gives 0, businessScore null with score 5 gives 5, and both null gives null. @JsonIgnore
        // keeps this derived value out of JSON.
        return Optional.ofNullable(businessScore).orElse(score);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public Long getScore() {
        return score;
    }

    public Long getSequence() {
        return sequence;
    }

    public String getWxTagId() {
        return wxTagId;
    }

    public Long getWxTagTime() {
        return wxTagTime;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    /**
     * Boxed Boolean, so it has three states; null means unset and is omitted from JSON.
     */
    public Boolean getIsCheck() {
        return isCheck;
    }

    public String getBusinessId() {
        return businessId;
    }

    public Long getCustomerScore() {
        return customerScore;
    }

    public Long getBusinessScore() {
        return businessScore;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getWxGroupId() {
        return wxGroupId;
    }

    public String getWxCustomerId() {
        return wxCustomerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setWxTagId(String wxTagId) {
        this.wxTagId = wxTagId;
    }

    public void setWxTagTime(Long wxTagTime) {
        this.wxTagTime = wxTagTime;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCustomerScore(Long customerScore) {
        this.customerScore = customerScore;
    }

    public void setBusinessScore(Long businessScore) {
        this.businessScore = businessScore;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setWxGroupId(String wxGroupId) {
        this.wxGroupId = wxGroupId;
    }

    public void setWxCustomerId(String wxCustomerId) {
        this.wxCustomerId = wxCustomerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public String toString() {
        // Prints every declared field, including the transient ones; the inherited id is not part
        // of the output.
        return "BehaviorTag(groupId=" + this.getGroupId() + ", name=" + this.getName() + ", score=" + this.getScore() + ", sequence=" + this.getSequence() + ", wxTagId=" + this.getWxTagId() + ", wxTagTime=" + this.getWxTagTime() + ", thirdPartyId=" + this.getThirdPartyId() + ", isCheck=" + this.getIsCheck() + ", businessId=" + this.getBusinessId() + ", customerScore=" + this.getCustomerScore() + ", businessScore=" + this.getBusinessScore() + ", groupName=" + this.getGroupName() + ", wxGroupId=" + this.getWxGroupId() + ", wxCustomerId=" + this.getWxCustomerId() + ", customerId=" + this.getCustomerId() + ")";
    }
}
