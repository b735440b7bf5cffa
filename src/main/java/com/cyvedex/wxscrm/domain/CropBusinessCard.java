/*
 * Mutable row of table crop_business_card: who the card belongs to (userId, companyId), what it
 * shows (company, logo, name, avatar, position, contact details) and five counters. It extends
 * BaseDomain, declares no @Id of its own, and has only plain getters and setters with no checks,
 * so any field may be null.
 */
package com.cyvedex.wxscrm.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * 员工名片：每个成员一张，计数由各自的记录表重算。
 */
@Table(name = "crop_business_card")
public class CropBusinessCard extends BaseDomain {

    private static final long serialVersionUID = 1L;

    // 成员id
    private String userId;
    /**
     * The class does not tie companyId to company, the name; a caller that changes one must set
     * the other itself.
     */
    private String companyId;
    // 企业名称
    private String company;
    private String companyLogo;
    private String name;
    private String avatar;
    private String position;
    private String email;
    private String phone;
    private String address;
    // 联系我配置id
    private String configId;
    private String serverId;
    /**
     * Boxed Integer; a card with no sortNumber set stays null, not 0, so any ordering by it has to
     * handle null.
     */
    private Integer sortNumber;
    /**
     * Boolean, not boolean, so it has three states: true, false and null when never set; the
     * accessors are named getIsDefault/setIsDefault after the field rather than the isX form a
     * primitive would get.
     */
    private Boolean isDefault;
    /**
     * The five counters are boxed Integers that start null, not 0; adding to one that was never
     * set or read would throw NullPointerException on unboxing.
     */
    private Integer viewPersonQuantity;
    private Integer collectQuantity;
    private Integer phraseQuantity;
    private Integer topQuantity;
    /**
     * hideQuantity, like topQuantity, is only a stored number; nothing here bounds it or keeps it
     * non-negative.
     */
    private Integer hideQuantity;

    public String getUserId() {
        return userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyLogo() {
        return companyLogo;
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

    public String getConfigId() {
        return configId;
    }

    public String getServerId() {
        return serverId;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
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

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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
}
