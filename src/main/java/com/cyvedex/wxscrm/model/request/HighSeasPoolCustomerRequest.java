/*
 * Carries the profile a client sends for a customer in the high-seas pool: ids, contact details,
 * company name, notes, behaviour tags and custom information. The tags travel as a single joined
 * string rather than a list, and the custom fields come as a list of CustomerBelongExternalProfile
 * entries. There is no validation, so any field may arrive null.
 */
package com.cyvedex.wxscrm.model.request;

import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;
import java.util.List;

/**
 * 公海客户资料
 */
public class HighSeasPoolCustomerRequest {

    private String id;
    private String userId;
    private String name;
    /**
     * mobile and email are plain Strings, and no format is checked here.
     */
    private String mobile;
    private String email;
    private String corpFullName;
    private String remarks;
    private String description;
    // behaviour tag ids joined by "_"
    private String tagId;
    // 自定义信息
    private List<CustomerBelongExternalProfile> list;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCorpFullName() {
        return corpFullName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the joined string as it was sent. Splitting it on "_" gives the ids, so "t1_t2"
     * gives t1 and t2, and a null value means no tags were sent.
     */
    public String getTagId() {
        return tagId;
    }

    /**
     * Returns the list itself, which is null when the client sent no custom information.
     */
    public List<CustomerBelongExternalProfile> getList() {
        return list;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCorpFullName(String corpFullName) {
        this.corpFullName = corpFullName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setList(List<CustomerBelongExternalProfile> list) {
        this.list = list;
    }
}
