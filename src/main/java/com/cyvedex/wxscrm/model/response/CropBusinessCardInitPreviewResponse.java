/*
 * Builds the preview shown when a business card is set up, in one of two ways: by copying an
 * existing card, or by assembling the fields from a company record and a WxCropUser. The
 * constructor that runs decides where each field comes from. There is no no-arg constructor, so
 * every instance starts from one of these two sources.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropCompany;
import org.springframework.beans.BeanUtils;

/**
 * 初始化名片时的预览：已有的名片，或将按企业资料和成员信息创建的名片
 */
public class CropBusinessCardInitPreviewResponse {

    private String userId;
    private String name;
    private String avatar;
    private String position;
    private String email;
    private String phone;
    private String address;
    private String company;
    private String companyLogo;

    /**
     * BeanUtils.copyProperties copies each readable card property whose name and type match a
     * setter here. A field with no matching card property stays null, and the copy is shallow.
     */
    public CropBusinessCardInitPreviewResponse(CropBusinessCard businessCard) {
        BeanUtils.copyProperties(businessCard, this);
    }

    /**
     * Maps the user's id to userId and mobile to phone, and takes address, name and logo from the
     * company. Email is not set on this path and stays null. If either argument is null, its first
     * getter call throws a NullPointerException.
     */
    public CropBusinessCardInitPreviewResponse(CropCompany company, WxCropUser user) {
        this.userId = user.getId();
        this.name = user.getName();
        this.avatar = user.getAvatar();
        this.position = user.getPosition();
        this.phone = user.getMobile();
        this.address = company.getAddress();
        this.company = company.getName();
        this.companyLogo = company.getLogo();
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

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyLogo() {
        return companyLogo;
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

    public void setPosition(String position) {
        this.position = position;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }
}
