package com.cyvedex.wxscrm.task;

import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wxscrm.model.response.ConversationMessageSenderResponse;

/**
 * A party of a conversation: a member or a customer as a message sender is, or else a group chat ("group", id the
 * chatId, no avatar).
 */
class User extends ConversationMessageSenderResponse {

    User(WxCropUser user) {
        super(user);
    }

    User(WxCropCustomer customer) {
        super(customer);
    }

    User(WxCropCustomerGroupChat group) {
        setId(group.getChatId());
        setName(group.getName());
        setType("group");
    }
}
