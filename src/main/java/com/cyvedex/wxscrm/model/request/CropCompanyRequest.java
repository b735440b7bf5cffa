/*
 * Carries the editable profile of a company: name, logo, address, introduction, phone, picture and
 * video details, tags, and a flag for syncing business cards. Required text uses
 * NotBlankAndLength, while address, tel and images use NotBlankOrLength.
 */
package com.cyvedex.wxscrm.model.request;

import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;

import java.util.List;

public class CropCompanyRequest {
    /**
     * Two to 64 characters, the same range the card init request applies to its company name.
     */
    @NotBlankAndLength(min = 2, max = 64, message = "名称非法")
    private String name;

    @NotBlankAndLength(min = 2, max = 256, message = "logo非法")
    private String logo;

    @NotBlankOrLength(min = 2, max = 128, message = "地址非法")
    private String address;

    /**
     * Allows up to 2000 characters, the widest text limit here apart from images.
     */
    @NotBlankAndLength(min = 1, max = 2000, message = "简介非法")
    private String introduction;

    /**
     * The phone is held as free text of up to 32 characters, not as a number.
     */
    @NotBlankOrLength(min = 1, max = 32, message = "电话非法")
    private String tel;

    /**
     * Holds all picture details in one String capped at 4096 characters.
     */
    @NotBlankOrLength(min = 1, max = 4096, message = "图片详情非法")
    private String images;

    @NotBlankAndLength(min = 1, max = 256, message = "封面非法")
    private String cover;

    /**
     * The three video fields carry no constraint and may be null.
     */
    private String videoCover;

    private String videoId;

    private String videoUrl;

    /**
     * No annotation on this field checks the tag entries.
     */
    private List<CropCompanyTagRequest> tags;

    /**
     * A boxed Boolean, so callers must handle null as well as true and false.
     */
    private Boolean synchronizeBusinessCard;

    public CropCompanyRequest() {
    }

    public String getName() {
        return this.name;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getAddress() {
        return this.address;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public String getTel() {
        return this.tel;
    }

    public String getImages() {
        return this.images;
    }

    public String getCover() {
        return this.cover;
    }

    public String getVideoCover() {
        return this.videoCover;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public List<CropCompanyTagRequest> getTags() {
        return this.tags;
    }

    public Boolean getSynchronizeBusinessCard() {
        return this.synchronizeBusinessCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public void setTags(List<CropCompanyTagRequest> tags) {
        this.tags = tags;
    }

    public void setSynchronizeBusinessCard(Boolean synchronizeBusinessCard) {
        this.synchronizeBusinessCard = synchronizeBusinessCard;
    }
}
