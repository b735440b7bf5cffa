/*
 * Mutable bean for one coupon promotion rule applied to a customer group chat. It has hand-written
 * getters and setters and no Jackson annotations, so every getter becomes a JSON property. Each
 * setter stores its argument as given, with no conversion or checks, and each getter returns the
 * stored value.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.Date;

/**
 * 客户群优惠券推广规则响应实体类
 */
public class CustomerGroupCouponRuleResponse {

    /**
     * 主键
     */
    private String id;

    /**
     * 推广规则（优惠券推广规则表id）
     */
    private String couponRuleId;

    /**
     * 活动名称
     */
    private String ruleName;

    /**
     * 活动开始时间
     */
    private Date startTime;

    /**
     * 截至时间
     */
    private Date endTime;

    /**
     * 群聊ID (不能为空)
     */
    private String chatId;

    /**
     * 状态(未开始、进行中、已结束、已删除)
     */
    private String status;

    /**
     * 群聊名称
     */
    private String groupName;

    /**
     * 创建时间
     */
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that mutates it changes this
     * response too.
     */
    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * A free string, not an enum, so it returns whatever was set. Nothing here derives it from
     * startTime or endTime.
     */
    public String getStatus() {
        return status;
    }

    public String getGroupName() {
        return groupName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCouponRuleId(String couponRuleId) {
        this.couponRuleId = couponRuleId;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that object show through
     * getStartTime.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Stores the date as given. Whether it falls after startTime is left to the code that fills
     * this object.
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
