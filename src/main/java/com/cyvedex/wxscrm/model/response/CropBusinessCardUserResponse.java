/*
 * Pairs a member who has business cards enabled with one of that member's cards. It carries the
 * member's identity and display fields, the card's id and default flag, a sort number, and a
 * serverId/host pair. It declares both HasAvatar and HasUserId, so code written against either
 * interface can handle it. All fields are boxed and are set only through setters.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.wx.model.interfaces.HasUserId;
import com.cyvedex.wxscrm.model.interfaces.HasAvatar;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 启用名片的成员及其名片
 */
public class CropBusinessCardUserResponse implements HasAvatar, HasUserId {

    private String id;
    // WxCropUser id
    private String userId;
    private String name;
    private String avatar;
    private Integer sortNumber;
    /**
     * Holds the card's id separately from this row's id; nothing here keeps the two in step.
     */
    private String businessCardId;
    /**
     * A boxed Boolean: it is null when unset and reaches JSON under the key isDefault via
     * getIsDefault.
     */
    private Boolean isDefault;
    @JsonIgnore
    private String serverId;
    private String host;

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

    public String getBusinessCardId() {
        return businessCardId;
    }

    public Boolean getIsDefault() {
        return isDefault;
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

    public void setBusinessCardId(String businessCardId) {
        this.businessCardId = businessCardId;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
