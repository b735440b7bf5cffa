/*
 * Mutable row of table crop_company_introduction_ppt, the company counterpart of
 * CropBusinessCardIntroductionPpt: the same fields, with companyId in place of userId, keyed by
 * the String id under @Id.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import java.util.Date;

/**
 * 企业上传的介绍ppt；slideImages 为转换后的幻灯片图片。
 */
@Table(name = "crop_company_introduction_ppt")
public class CropCompanyIntroductionPpt {

    @Id
    private String id;
    private String appId;
    private String companyId;
    private String name;
    private String url;
    /**
     * A single String, so several slide images have to be joined into it by whoever writes it.
     */
    private String slideImages;
    private String serverId;
    /**
     * A mutable java.util.Date handed out as is by the getter, so a caller that changes the
     * returned Date changes this object.
     */
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSlideImages() {
        return slideImages;
    }

    public String getServerId() {
        return serverId;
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

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSlideImages(String slideImages) {
        this.slideImages = slideImages;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
