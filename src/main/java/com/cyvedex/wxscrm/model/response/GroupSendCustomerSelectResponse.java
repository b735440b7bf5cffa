/*
 * Offers one customer as a group-send choice. The customer is identified by both customerId and
 * externalUserId, with a name and avatar for display, alongside a single userId. The class keeps
 * these ids as independent strings and does not check that they agree.
 */
package com.cyvedex.wxscrm.model.response;

/**
 * 群发可选客户
 */
public class GroupSendCustomerSelectResponse {

    private String customerId;
    private String externalUserId;
    private String name;
    private String avatar;
    private String userId;

    public String getCustomerId() {
        return customerId;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
