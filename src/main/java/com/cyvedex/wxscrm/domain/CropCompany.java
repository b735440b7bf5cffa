/*
 * Mutable row of table crop_company holding a company's profile: name, logo, cover, address,
 * telephone, introduction text, images and one video given by cover, id and url. It extends
 * BaseDomain and declares no @Id or appId field of its own, though its class comment ties it to
 * one per appId.
 */
package com.cyvedex.wxscrm.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * 企业资料，每个 appId 一份
 */
@Table(name = "crop_company")
public class CropCompany extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;
    private String logo;
    private String cover;
    private String address;
    /**
     * tel is a String, so leading zeros and separators survive; nothing validates its format.
     */
    private String tel;
    private String introduction;
    /**
     * As in the card introduction, images is one String rather than a list.
     */
    private String images;
    /**
     * videoCover, videoId and videoUrl describe the same video; the class does not keep them in
     * step, so clearing one leaves the others.
     */
    private String videoCover;
    private String videoId;
    private String videoUrl;
    private String serverId;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCover() {
        return cover;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getIntroduction() {
        return introduction;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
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
