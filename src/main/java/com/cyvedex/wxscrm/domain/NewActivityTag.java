/*
 * Links an activity id to a tag id with a numeric action type, as one row of scrm_new_activity_tag
 * keyed by its own @Id string. It implements Serializable directly rather than extending
 * BaseDomain. Jackson drops null fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_new_activity_tag")
public class NewActivityTag implements Serializable {

    private static final long serialVersionUID = -7151206731364948950L;
    @Id
    private String id;
    private String activityId;
    private String tagId;
    /**
     * Boxed Integer, so it may also be null. The setter accepts any value, not only the three
     * listed.
     */
    private Integer type; // 动作类型， 1：只进行企业标签打标， 2：只进行加入指定场景活动， 3：同时进行标签打标与场景活动拉人进场景

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTagId() {
        return tagId;
    }

    public Integer getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "NewActivityTag(id=" + this.getId() + ", activityId=" + this.getActivityId() + ", tagId=" + this.getTagId() + ", type=" + this.getType() + ")";
    }

}
