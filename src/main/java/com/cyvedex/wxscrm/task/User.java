package com.cyvedex.wxscrm.task;

import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropUser;

/**
 * A party of a conversation: a member ("internal"), a customer ("external") or a group chat ("group").
 * id is the member's userId, the customer's externalUserId or the group's chatId.
 */
class User {

    private final String id;
    private final String name;
    private final String avatar;
    private final String type;

    User(WxCropUser user) {
        this.id = user.getUserId();
        this.name = user.getName();
        this.avatar = user.getAvatar();
        this.type = "internal";
    }

    User(WxCropCustomer customer) {
        this.id = customer.getExternalUserId();
        this.name = customer.getName();
        this.avatar = customer.getAvatar();
        this.type = "external";
    }

    User(WxCropCustomerGroupChat group) {
        this.id = group.getChatId();
        this.name = group.getName();
        this.avatar = null;
        this.type = "group";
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
}
