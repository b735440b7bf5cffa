/*
 * Maps one sop_mission_template row, the definition that SOP missions come from. It holds the name
 * and type, a time window, a frequency, a goal, publish and enabled flags, and the customer filter
 * that picks the targets. The filter is stored as JSON text, so a reader must parse it back into a
 * request object, and targetCustomerQuantity holds a count next to it.
 */
package com.cyvedex.wxscrm.domain.sop;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import java.util.Date;

/**
 * SOP任务模板
 */
@Table(name = "sop_mission_template")
public class SopMissionTemplate extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    /**
     * Both bounds are nullable java.util.Date values, and nothing here checks that startTime comes
     * before endTime.
     */
    private Date startTime;
    private Date endTime;
    private String frequencyType;
    /**
     * goalQuantity is an Integer and may be null, so guard it before you unbox it.
     */
    private Integer goalQuantity;
    private String publishStatus;
    /**
     * enabled is a Boolean with three states: true, false and null when unset. Unboxing a null
     * value throws a NullPointerException.
     */
    private Boolean enabled;
    // GroupSendCustomerSelectRequest as JSON
    private String targetCustomerSearchCondition;
    /**
     * This count is stored apart from the filter text, and setting a new filter here does not
     * recompute it.
     */
    private Integer targetCustomerQuantity;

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

    public String getFrequencyType() {
        return frequencyType;
    }

    public Integer getGoalQuantity() {
        return goalQuantity;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getTargetCustomerSearchCondition() {
        return targetCustomerSearchCondition;
    }

    public Integer getTargetCustomerQuantity() {
        return targetCustomerQuantity;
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

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    public void setGoalQuantity(Integer goalQuantity) {
        this.goalQuantity = goalQuantity;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setTargetCustomerSearchCondition(String targetCustomerSearchCondition) {
        this.targetCustomerSearchCondition = targetCustomerSearchCondition;
    }

    public void setTargetCustomerQuantity(Integer targetCustomerQuantity) {
        this.targetCustomerQuantity = targetCustomerQuantity;
    }
}
