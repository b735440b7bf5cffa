/*
 * Flattens one business card into a row for the admin list. The row holds the card's contact
 * fields, its sort order and default flag, five counters, and a serverId/host pair. Every field is
 * a boxed type written only through setters, so the code that builds the row decides what each
 * field holds, and any field left unset serializes as null. The class declares HasAvatar, so code
 * typed against that interface can take these rows.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.wxscrm.model.interfaces.HasAvatar;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 后台名片列表项
 */
public class CropBusinessCardAdminResponse implements HasAvatar {

    private String id;
    private String userId;
    private String name;
    private String avatar;
    private String position;
    private String email;
    private String phone;
    private String address;
    private String company;
    /**
     * Carried as given; this class does not sort or compare rows by it.
     */
    private Integer sortNumber;
    /**
     * The JSON key comes from the getter getIsDefault and is isDefault; renaming that getter
     * renames the key.
     */
    private Boolean isDefault;
    /**
     * The five counts below are boxed Integers, so a count the caller never set reaches the client
     * as null, not 0. Nothing here sums or checks them.
     */
    private Integer viewPersonQuantity;
    private Integer collectQuantity;
    private Integer phraseQuantity;
    private Integer topQuantity;
    private Integer hideQuantity;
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

    public Integer getSortNumber() {
        return sortNumber;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public Integer getViewPersonQuantity() {
        return viewPersonQuantity;
    }

    public Integer getCollectQuantity() {
        return collectQuantity;
    }

    public Integer getPhraseQuantity() {
        return phraseQuantity;
    }

    public Integer getTopQuantity() {
        return topQuantity;
    }

    public Integer getHideQuantity() {
        return hideQuantity;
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

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setViewPersonQuantity(Integer viewPersonQuantity) {
        this.viewPersonQuantity = viewPersonQuantity;
    }

    public void setCollectQuantity(Integer collectQuantity) {
        this.collectQuantity = collectQuantity;
    }

    public void setPhraseQuantity(Integer phraseQuantity) {
        this.phraseQuantity = phraseQuantity;
    }

    public void setTopQuantity(Integer topQuantity) {
        this.topQuantity = topQuantity;
    }

    public void setHideQuantity(Integer hideQuantity) {
        this.hideQuantity = hideQuantity;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
