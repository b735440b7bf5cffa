package com.cyvedex.wx.enums;

/** A member's move in a customer group chat, as recorded in WxCropCustomerGroupUserChange.action. */
public enum GroupChatUserStatus {
    IN("in"),
    OUT("out");

    private final String value;

    GroupChatUserStatus(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
