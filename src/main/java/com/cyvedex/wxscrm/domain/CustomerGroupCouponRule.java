/*
 * Mutable row of table customer_group_coupon_rule that links a coupon rule (couponRuleId,
 * ruleName) to a group chat within appId for a window from startTime to endTime, with a status and
 * creation time. All fields are plain, unchecked values: nothing here requires endTime after
 * startTime or a non-null status.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import java.util.Date;

/**
 * 客户群优惠券推广规则
 */
@Table(name = "customer_group_coupon_rule")
public class CustomerGroupCouponRule {

    // 主键
    @Id
    private String id;
    private String appId;
    // 优惠券推广规则id
    private String couponRuleId;
    private String ruleName;
    // 群聊id，空串表示所有群
    private String chatId;
    /**
     * Both bounds are independent java.util.Date objects returned as is by the getters, so
     * changing a returned Date changes this rule.
     */
    private Date startTime;
    private Date endTime;
    /**
     * status is free text; no values are fixed in this class.
     */
    private String status;
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getChatId() {
        return chatId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCouponRuleId(String couponRuleId) {
        this.couponRuleId = couponRuleId;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
