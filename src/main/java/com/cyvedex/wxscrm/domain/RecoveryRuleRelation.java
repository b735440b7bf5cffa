/*
 * Links a rule id to a relation id of a given type, with a creation time and a @Transient
 * recoveryInfo text. It is a plain holder: setters store values unchecked, and toString prints all
 * five fields through the getters.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

/**
 * 回收规则关联表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_recovery_rule_relation")
public class RecoveryRuleRelation implements Serializable {
    /**
     * Fixed serialization version. Changing it breaks reading back earlier serialized instances.
     */
    private static final long serialVersionUID = 3053056456553392593L;

    /**
     * 规则id
     */
    private String ruleId;
    /**
     * 关联id
     */
    private String relationId;
    /**
     * 关联类型：1-部门 2-员工 3-员工组
     */
    private String type;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 关系名称
     */
    @Transient
    private String recoveryInfo;

    public String getRuleId() {
        return ruleId;
    }

    public String getRelationId() {
        return relationId;
    }

    /**
     * type is text, so the codes compare as strings such as "1", not as numbers.
     */
    public String getType() {
        return type;
    }

    /**
     * Returns the stored Date itself, so a caller can change this object's createTime through it.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public String getRecoveryInfo() {
        return recoveryInfo;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setRecoveryInfo(String recoveryInfo) {
        this.recoveryInfo = recoveryInfo;
    }

    public String toString() {
        return "RecoveryRuleRelation(ruleId=" + this.getRuleId() + ", relationId=" + this.getRelationId() + ", type=" + this.getType() + ", createTime=" + this.getCreateTime() + ", recoveryInfo=" + this.getRecoveryInfo() + ")";
    }
}
