/*
 * Maps a row of scrm_sop_mission_template_to_user, which assigns a SOP mission template to one
 * WeChat user within an app. A sort number orders the assignments.
 */
package com.cyvedex.wxscrm.domain.sop;

import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@Table(name = "scrm_sop_mission_template_to_user")
public class SopMissionTemplateToUser implements Serializable {
    private static final long serialVersionUID = -7907983024235230353L;
    private String sopMissionTemplateId;
    private String wxUserId;
    private String appId;
    /**
     * This is a boxed Integer, so it stays null until set; code that sorts by it or unboxes it
     * must handle that null.
     */
    private Integer sortNumber; // 排序号

    public String getSopMissionTemplateId() {
        return sopMissionTemplateId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public String getAppId() {
        return appId;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setSopMissionTemplateId(String sopMissionTemplateId) {
        this.sopMissionTemplateId = sopMissionTemplateId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }
}
