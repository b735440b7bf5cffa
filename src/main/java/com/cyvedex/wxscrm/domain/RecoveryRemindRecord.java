/*
 * Carries one reminder entry for a customer: the customer, the owning user, a relation id, and two
 * Dates for the reminder and the recovery. Setters store values without comparing the dates, so
 * nothing here keeps remindDate before recoveryDate. toString lists all five fields through the
 * getters.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 回收提醒记录表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_recovery_remind_record")
public class RecoveryRemindRecord implements Serializable {
    private static final long serialVersionUID = -6930029699141852749L;

    /**
     * 客户id
     */
    private String customerId;
    /**
     * 客户所属员工
     */
    private String userId;
    /**
     * 关系id
     */
    private String relationId;
    /**
     * 提醒时间
     */
    private Date remindDate;
    /**
     * 回收时间
     */
    private Date recoveryDate;
    

    public String getCustomerId() {
        return customerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRelationId() {
        return relationId;
    }

    /**
     * Both Date getters return the stored object, not a copy, so changes made through the result
     * alter this record.
     */
    public Date getRemindDate() {
        return remindDate;
    }

    public Date getRecoveryDate() {
        return recoveryDate;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRemindDate(Date remindDate) {
        this.remindDate = remindDate;
    }

    /**
     * Keeps the caller's Date reference as is. null is accepted and is then left out of Jackson
     * output.
     */
    public void setRecoveryDate(Date recoveryDate) {
        this.recoveryDate = recoveryDate;
    }

    public String toString() {
        return "RecoveryRemindRecord(customerId=" + this.getCustomerId() + ", userId=" + this.getUserId() + ", relationId=" + this.getRelationId() + ", remindDate=" + this.getRemindDate() + ", recoveryDate=" + this.getRecoveryDate() + ")";
    }
}
