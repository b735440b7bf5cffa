/*
 * Maps a row of scrm_sop_mission_template_target_customer, which pairs a SOP mission template with
 * one target customer. The customer is identified both by the internal customer id and by the
 * customer's WeChat-side id.
 */
package com.cyvedex.wxscrm.domain.sop;

import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@Table(name = "scrm_sop_mission_template_target_customer")
public class SopMissionTemplateTargetCustomer implements Serializable {
    private static final long serialVersionUID = -1013796103375772426L;
    /**
     * Refers to the template by its id string only; no object reference is kept, so callers must
     * load the template themselves.
     */
    private String sopMissionTemplateId;
    private String customerId;// 客户id
    private String wxCustomerId;// 客户微信id

    public String getSopMissionTemplateId() {
        return sopMissionTemplateId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getWxCustomerId() {
        return wxCustomerId;
    }

    public void setSopMissionTemplateId(String sopMissionTemplateId) {
        this.sopMissionTemplateId = sopMissionTemplateId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setWxCustomerId(String wxCustomerId) {
        this.wxCustomerId = wxCustomerId;
    }
    
}
