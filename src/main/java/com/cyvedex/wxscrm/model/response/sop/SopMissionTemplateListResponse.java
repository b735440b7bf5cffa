/*
 * Holds one row of a SOP mission template list: identity, name and type, start and end times,
 * publish status, target customer count, enabled flag and creation time. It has only getters and
 * setters. Nothing here relates startTime to endTime or bounds the count.
 */
package com.cyvedex.wxscrm.model.response.sop;

import java.util.Date;

/**
 * SOP任务模板列表项
 */
public class SopMissionTemplateListResponse {

    private String id;
    private String name;
    private String type;
    private Date startTime;
    private Date endTime;
    private String publishStatus;
    /**
     * Boxed, so a template whose targets were never counted can carry null rather than 0.
     */
    private Integer targetCustomerQuantity;
    /**
     * A boxed Boolean has three states: null, true and false. Using it directly in a condition
     * unboxes it and throws NullPointerException when it is null.
     */
    private Boolean enabled;
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public Integer getTargetCustomerQuantity() {
        return targetCustomerQuantity;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setTargetCustomerQuantity(Integer targetCustomerQuantity) {
        this.targetCustomerQuantity = targetCustomerQuantity;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
