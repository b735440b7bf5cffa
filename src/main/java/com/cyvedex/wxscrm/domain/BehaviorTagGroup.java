/*
 * Represents a behavior tag group row in scrm_behavior_tag_group with its name, sort order,
 * external group id and sync time. The transient tagList lets a loaded group carry its BehaviorTag
 * entries with it. Null fields, including an unset tagList, are left out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.List;

/**
 * 行为标签分组
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_behavior_tag_group")
public class BehaviorTagGroup extends BaseDomain
{
    private static final long serialVersionUID = -2763026803738317577L;

    // 名称
    private String name;

    // 排序
    private Long sequence;

    // 外部分组id
    private String wxGroupId;

    // 分组同步时间
    private Long wxGroupTime;

    // 应用内部分组id
    private String thirdPartyId;

    // 附加属性
    @Transient
    private List<BehaviorTag> tagList;

    public String getName() {
        return name;
    }

    public Long getSequence() {
        return sequence;
    }

    public String getWxGroupId() {
        return wxGroupId;
    }

    public Long getWxGroupTime() {
        return wxGroupTime;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change the group's
     * list.
     */
    public List<BehaviorTag> getTagList() {
        return tagList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setWxGroupId(String wxGroupId) {
        this.wxGroupId = wxGroupId;
    }

    public void setWxGroupTime(Long wxGroupTime) {
        this.wxGroupTime = wxGroupTime;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setTagList(List<BehaviorTag> tagList) {
        this.tagList = tagList;
    }

    @Override
    public String toString() {
        // Includes tagList, which prints each BehaviorTag through its own toString, so the output
        // grows with the number of tags.
        return "BehaviorTagGroup(name=" + this.getName() + ", sequence=" + this.getSequence() + ", wxGroupId=" + this.getWxGroupId() + ", wxGroupTime=" + this.getWxGroupTime() + ", thirdPartyId=" + this.getThirdPartyId() + ", tagList=" + this.getTagList() + ")";
    }
}
