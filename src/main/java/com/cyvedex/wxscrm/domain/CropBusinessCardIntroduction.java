/*
 * Mutable row of table crop_business_card_introduction, keyed by the String id under @Id, holding
 * a member's slogan, education entries, images and one video. Unlike CropBusinessCard it does not
 * extend BaseDomain, so appId, companyId and userId are its own fields, and the class holds no
 * reference to a card object, only these ids.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * 名片个人介绍
 */
@Table(name = "crop_business_card_introduction")
public class CropBusinessCardIntroduction {

    // 主键
    @Id
    private String id;
    private String appId;
    private String companyId;
    private String userId;
    private String slogan;
    // entries separated by "%", fields as school_startYear~endYear_speciality_degree
    private String educationExperience;
    /**
     * images is a single String; any list of images has to be encoded into it by the caller.
     */
    private String images;
    private String videoCover;
    private String videoId;
    private String videoUrl;
    private String serverId;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSlogan() {
        return slogan;
    }

    /**
     * Returns the raw string and splits nothing; under the format noted on the field,
     * "A_2010~2014_Math_BS%B_2014~2016_CS_MS" holds two entries, each with school, years,
     * speciality and degree.
     */
    public String getEducationExperience() {
        return educationExperience;
    }

    public String getImages() {
        return images;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getServerId() {
        return serverId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setEducationExperience(String educationExperience) {
        this.educationExperience = educationExperience;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
