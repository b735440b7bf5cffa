/*
 * Mutable row of table crop_business_card_qrcode, keyed by the String id under @Id, linking a code
 * to a card (businessCardId) and its member (userId). Besides those links it stores type, page,
 * scene, targetId, targetType and url as plain Strings, unchecked and nullable.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * 名片小程序码
 */
@Table(name = "crop_business_card_qrcode")
public class CropBusinessCardQrcode {

    @Id
    private String id;
    /**
     * businessCardId and userId are kept side by side; the class does not check that they name the
     * same member.
     */
    private String businessCardId;
    private String userId;
    // the type the code was asked for, e.g. "weapp"
    private String type;
    private String page;
    private String scene;
    private String targetId;
    private String targetType;
    /**
     * url is set from outside like every other field; nothing here builds or checks it.
     */
    private String url;
    private String serverId;

    public String getId() {
        return id;
    }

    public String getBusinessCardId() {
        return businessCardId;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getPage() {
        return page;
    }

    public String getScene() {
        return scene;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getUrl() {
        return url;
    }

    public String getServerId() {
        return serverId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBusinessCardId(String businessCardId) {
        this.businessCardId = businessCardId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
