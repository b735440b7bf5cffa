/*
 * Records one claim or allocation of a pool customer to a user. It holds which customer and which
 * user, when the customer was claimed or copied, an optional transfer id, a type, an allocation
 * status and whether the customer was reclaimed. It is a plain holder whose setters store values
 * unchecked and whose toString lists all eight fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 公海池回捞分配记录表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_high_seas_pool_claim_record")
public class PoolClaimRecord implements Serializable {
    /**
     * Fixed serialization version for this Serializable record. Changing it breaks reading back
     * instances that were serialized before.
     */
    private static final long serialVersionUID = 2199286462868786051L;
    /**
     * 公海客户id
     */
    private String poolCustomerId;
    /**
     * 分配到用户id
     */
    private String userId;
    /**
     * 分配时间
     */
    private Date claimTime;
    /**
     * 转交记录id,客户从公海分配中，此id传空
     */
    private String transferId;
    /**
     * 复制到自己名下的复制时间
     */
    private Date copyTime;
    /**
     * 标签
     */
    private String type;
    /**
     * 分配状态
     */
    private String allocateStatus;
    /**
     * 是否被系统收回
     */
    private Boolean isReclaimed;

    public String getPoolCustomerId() {
        return poolCustomerId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the stored Date itself, so a caller that modifies it alters this record.
     */
    public Date getClaimTime() {
        return claimTime;
    }

    public String getTransferId() {
        return transferId;
    }

    public Date getCopyTime() {
        return copyTime;
    }

    public String getType() {
        return type;
    }

    public String getAllocateStatus() {
        return allocateStatus;
    }

    /**
     * Returns the Boolean wrapper, so null means not set, and unboxing it into a boolean throws a
     * NullPointerException.
     */
    public Boolean getIsReclaimed() {
        return isReclaimed;
    }

    public void setPoolCustomerId(String poolCustomerId) {
        this.poolCustomerId = poolCustomerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClaimTime(Date claimTime) {
        this.claimTime = claimTime;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public void setCopyTime(Date copyTime) {
        this.copyTime = copyTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAllocateStatus(String allocateStatus) {
        this.allocateStatus = allocateStatus;
    }

    public void setIsReclaimed(Boolean isReclaimed) {
        this.isReclaimed = isReclaimed;
    }

    /**
     * Values come from the getters, so nulls print as "null"; for example, an unset flag prints as
     * isReclaimed=null.
     */
    public String toString() {
        return "PoolClaimRecord(poolCustomerId=" + this.getPoolCustomerId() + ", userId=" + this.getUserId() + ", claimTime=" + this.getClaimTime() + ", transferId=" + this.getTransferId() + ", copyTime=" + this.getCopyTime() + ", type=" + this.getType() + ", allocateStatus=" + this.getAllocateStatus() + ", isReclaimed=" + this.getIsReclaimed() + ")";
    }
}
