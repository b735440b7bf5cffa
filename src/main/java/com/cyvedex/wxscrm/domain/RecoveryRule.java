/*
 * Describes a recovery rule through stored day counts for no customer contact, extension, claiming
 * again and no scrm interaction, plus an extension flag. The @Transient fields carry a type and a
 * relationId for the rule. They also carry two lists, ruleInfoList of RecoveryRuleInfo entries and
 * ruleUserList of RecoveryRuleUser entries, which are set as whole lists. Nothing checks that the
 * counts are positive or that extensionDays is set when isExtension is true.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.List;

/**
 * 回收规则主表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_recovery_rule")
public class RecoveryRule extends BaseDomain {
    private static final long serialVersionUID = 3501993608374867207L;

    /**
     * 无客户联系天数
     */
    private Integer unCustomerCount;
    /**
     * 是否允许客户申请延期 0-不允许 1-允许
     */
    private Boolean isExtension;
    /**
     * 允许客户申请延期的天数
     */
    private Integer extensionDays;
    /**
     * 允许再次领取的天数
     */
    private Integer pickAgainDays;
    /**
     * 无scrm互动回收天数
     */
    private Integer unScrmCustRecycleDay;

    /**
     * 类型：1-部门 2-员工 3-员工组
     */
    @Transient
    private String type;
    /**
     * 关系id
     */
    @Transient
    private String relationId;
    /**
     * 客户分组回收规则
     */
    @Transient
    private List<RecoveryRuleInfo> ruleInfoList;
    /**
     * 回收规则生效用户
     */
    @Transient
    private List<RecoveryRuleUser> ruleUserList;

    public Integer getUnCustomerCount() {
        return unCustomerCount;
    }

    /**
     * This is a Boolean, not a boolean: null means unset, and using it directly in an if statement
     * unboxes it and throws a NullPointerException.
     */
    public Boolean getIsExtension() {
        return isExtension;
    }

    public Integer getExtensionDays() {
        return extensionDays;
    }

    public Integer getPickAgainDays() {
        return pickAgainDays;
    }

    public Integer getUnScrmCustRecycleDay() {
        return unScrmCustRecycleDay;
    }

    /**
     * type is a String here, so codes compare as text, such as "2". RecoveryRuleUser keeps the
     * same codes as an Integer.
     */
    public String getType() {
        return type;
    }

    public String getRelationId() {
        return relationId;
    }

    /**
     * Returns the held list itself, so adding or removing entries through the result changes this
     * rule. It is null until setRuleInfoList is called.
     */
    public List<RecoveryRuleInfo> getRuleInfoList() {
        return ruleInfoList;
    }

    public List<RecoveryRuleUser> getRuleUserList() {
        return ruleUserList;
    }

    public void setUnCustomerCount(Integer unCustomerCount) {
        this.unCustomerCount = unCustomerCount;
    }

    public void setIsExtension(Boolean isExtension) {
        this.isExtension = isExtension;
    }

    public void setExtensionDays(Integer extensionDays) {
        this.extensionDays = extensionDays;
    }

    public void setPickAgainDays(Integer pickAgainDays) {
        this.pickAgainDays = pickAgainDays;
    }

    public void setUnScrmCustRecycleDay(Integer unScrmCustRecycleDay) {
        this.unScrmCustRecycleDay = unScrmCustRecycleDay;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list show up
     * in this rule.
     */
    public void setRuleInfoList(List<RecoveryRuleInfo> ruleInfoList) {
        this.ruleInfoList = ruleInfoList;
    }

    public void setRuleUserList(List<RecoveryRuleUser> ruleUserList) {
        this.ruleUserList = ruleUserList;
    }

    /**
     * Each list prints through its own toString, so every RecoveryRuleInfo and RecoveryRuleUser
     * inside appears in its own Name(...) form. A list that was never set prints as null.
     */
    public String toString() {
        return "RecoveryRule(unCustomerCount=" + this.getUnCustomerCount() + ", isExtension=" + this.getIsExtension() + ", extensionDays=" + this.getExtensionDays() + ", pickAgainDays=" + this.getPickAgainDays() + ", unScrmCustRecycleDay=" + this.getUnScrmCustRecycleDay() + ", type=" + this.getType() + ", relationId=" + this.getRelationId() + ", ruleInfoList=" + this.getRuleInfoList() + ", ruleUserList=" + this.getRuleUserList() + ")";
    }
}
