/*
 * Lists one member who has moments enabled: a row id, the member's userId, a display name and
 * avatar, and a boxed sortNumber. It declares HasUserId, so code written against that interface
 * can accept it. Unlike the business-card user row, it has no serverId or host and does not
 * declare HasAvatar.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.wx.model.interfaces.HasUserId;

/**
 * 启用朋友圈的成员
 */
public class CropMomentsUserResponse implements HasUserId {

    private String id;
    // WxCropUser id
    private String userId;
    private String name;
    private String avatar;
    private Integer sortNumber;

    public String getId() {
        return id;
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

    public void setId(String id) {
        this.id = id;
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
