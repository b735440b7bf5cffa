/*
 * Maps one sop_mission_customer row that names a target customer of an SOP mission. It stores the
 * mission and template ids, the member and customer ids, the customer's name and avatar, and a
 * status string, and it has plain accessors on top of the BaseDomain columns.
 */
package com.cyvedex.wxscrm.domain.sop;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * SOP任务的目标客户
 */
@Table(name = "sop_mission_customer")
public class SopMissionCustomer extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String sopMissionId;
    /**
     * It keeps both the mission id and the template id, so a row can be matched by either one
     * without a join.
     */
    private String sopMissionTemplateId;
    /**
     * wxUserId is the member side and wxCustomerId the customer side of the pair this row stands
     * for.
     */
    private String wxUserId;
    private String wxCustomerId;
    private String name;
    private String avatar;
    /**
     * status is free text, so nothing in this class limits its values.
     */
    private String status;

    public String getSopMissionId() {
        return sopMissionId;
    }

    public String getSopMissionTemplateId() {
        return sopMissionTemplateId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public String getWxCustomerId() {
        return wxCustomerId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setSopMissionId(String sopMissionId) {
        this.sopMissionId = sopMissionId;
    }

    public void setSopMissionTemplateId(String sopMissionTemplateId) {
        this.sopMissionTemplateId = sopMissionTemplateId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setWxCustomerId(String wxCustomerId) {
        this.wxCustomerId = wxCustomerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
