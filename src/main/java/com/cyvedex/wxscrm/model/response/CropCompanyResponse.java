/*
 * Builds the company profile response from a stored CropCompany and its tag list. The constructor
 * copies the matching company properties, then turns each CropCompanyTag into a
 * CropCompanyTagRequest that holds only id and name, so the reply reuses the request type for
 * tags. images is a single String and the video fields are separate Strings; the class parses none
 * of them. serverId is hidden from JSON while host is written out, and the class declares
 * Storable.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.base.domain.Storable;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.domain.CropCompanyTag;
import com.cyvedex.wxscrm.model.request.CropCompanyTagRequest;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.ArrayList;
import java.util.List;
import org.springframework.beans.BeanUtils;

/**
 * 企业资料及其标签；没有标签时 tags 为 null
 */
public class CropCompanyResponse implements Storable {

    private String id;
    private String name;
    private String logo;
    private String cover;
    private String address;
    private String tel;
    private String introduction;
    /**
     * Kept as one String exactly as stored; this class does not split it into a list.
     */
    private String images;
    private String videoCover;
    private String videoId;
    private String videoUrl;
    private List<CropCompanyTagRequest> tags;
    @JsonIgnore
    private String serverId;
    private String host;

    public CropCompanyResponse(CropCompany company, List<CropCompanyTag> tagList) {
        // The copy runs before the tag loop, so when tagList has entries, the converted list
        // replaces whatever the copy put into tags.
        BeanUtils.copyProperties(company, this);
        // A null tagList and an empty one both skip conversion, so this step never produces an
        // empty list.
        if (tagList != null && !tagList.isEmpty()) {
            // Sized to the input. For example, three tags give a new list of three requests in the
            // same order, detached from tagList, so later changes to tagList don't show here.
            this.tags = new ArrayList<>(tagList.size());
            for (CropCompanyTag tagDb : tagList) {
                CropCompanyTagRequest tag = new CropCompanyTagRequest();
                tag.setId(tagDb.getId());
                tag.setName(tagDb.getName());
                tags.add(tag);
            }
        }
    }

    public String getId() {
        return id;
    }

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

    public List<CropCompanyTagRequest> getTags() {
        return tags;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHost() {
        return host;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setTags(List<CropCompanyTagRequest> tags) {
        this.tags = tags;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
