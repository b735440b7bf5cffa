/*
 * Mutable row of table crop_moments_user, keyed by the String id under @Id, listing one member
 * (userId within appId) with a display name, avatar, sort position and creation time. name and
 * avatar are held in this row, so they stay as written until a caller sets them again.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import java.util.Date;

/**
 * 启用朋友圈的成员
 */
@Table(name = "crop_moments_user")
public class CropMomentsUser {

    @Id
    private String id;
    private String appId;
    private String userId;
    private String name;
    private String avatar;
    /**
     * Boxed; null when no position has been set.
     */
    private Integer sortNumber;
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
