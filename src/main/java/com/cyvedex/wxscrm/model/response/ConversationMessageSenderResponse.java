/*
 * Describes the sender of a conversation message for a response. It is built either from a member
 * (WxCropUser) or from a customer (WxCropCustomer). Each of those constructors copies the id, name
 * and avatar and sets type to a fixed value, so type records where the id came from.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropUser;

/**
 * 会话消息的发送者：成员 (type "internal") 或客户 ("external")
 */
public class ConversationMessageSenderResponse {

    // userId of a member, externalUserId of a customer
    private String id;
    private String name;
    private String avatar;
    // "internal" / "external"
    private String type;

    /**
     * Leaves every field null, type included, until the setters are called.
     */
    public ConversationMessageSenderResponse() {
    }

    /**
     * The member's userId becomes id and type is set to "internal"; a null user throws a
     * NullPointerException on the first getter call.
     */
    public ConversationMessageSenderResponse(WxCropUser user) {
        this.id = user.getUserId();
        this.name = user.getName();
        this.avatar = user.getAvatar();
        this.type = "internal";
    }

    /**
     * The customer's externalUserId becomes id, so only type, here "external", tells the two kinds
     * of id apart.
     */
    public ConversationMessageSenderResponse(WxCropCustomer customer) {
        this.id = customer.getExternalUserId();
        this.name = customer.getName();
        this.avatar = customer.getAvatar();
        this.type = "external";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setType(String type) {
        this.type = type;
    }
}
