/*
 * Holds one executing member of a SOP mission template: two identifiers, a display name, an avatar
 * and a sort number, with plain getters and setters.
 */
package com.cyvedex.wxscrm.model.response.sop;

/**
 * SOP任务模板的执行成员
 */
public class SopMissionTemplateUserResponse {

    /**
     * Two separate ids are kept side by side. This class never derives one from the other, so each
     * must be set on its own.
     */
    private String wxUserId;
    private String userId;
    private String name;
    private String avatar;
    private Integer sortNumber;

    public String getWxUserId() {
        return wxUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }
}
