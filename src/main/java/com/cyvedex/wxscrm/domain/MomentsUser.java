/*
 * Holds a user's directory details as attached to one moments post in scrm_moments_user: the post
 * id, two user ids, names, alias, mobile, position, gender and avatar. It has its own @Id key.
 * Unlike MomentsUploadContent, it neither extends BaseDomain nor implements Serializable. Jackson
 * omits null fields from JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * 用户通讯录信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_moments_user")
public class MomentsUser {

    @Id
    private String id;
    private String momentsContentId;
    /**
     * cropUserId and userId are separate string fields with separate setters, and nothing here
     * keeps them in step.
     */
    private String cropUserId;
    private String userId;
    private String name;
    private String engName;
    private String alias;
    /**
     * Mobile is plain text with no format check.
     */
    private String mobile;
    private String position;
    /**
     * An Integer code with no range check here; a null value is dropped from JSON.
     */
    private Integer gender;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getMomentsContentId() {
        return momentsContentId;
    }

    public String getCropUserId() {
        return cropUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEngName() {
        return engName;
    }

    public String getAlias() {
        return alias;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPosition() {
        return position;
    }

    public Integer getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMomentsContentId(String momentsContentId) {
        this.momentsContentId = momentsContentId;
    }

    public void setCropUserId(String cropUserId) {
        this.cropUserId = cropUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // The output includes mobile and the other contact fields, so wherever this object is
        // logged those values appear too.
        return "MomentsUser(id=" + this.getId() + ", momentsContentId=" + this.getMomentsContentId() + ", cropUserId=" + this.getCropUserId() + ", userId=" + this.getUserId() + ", name=" + this.getName() + ", engName=" + this.getEngName() + ", alias=" + this.getAlias() + ", mobile=" + this.getMobile() + ", position=" + this.getPosition() + ", gender=" + this.getGender() + ", avatar=" + this.getAvatar() + ")";
    }

}
