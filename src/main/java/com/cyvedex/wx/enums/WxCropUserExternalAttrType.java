package com.cyvedex.wx.enums;

/** The type of a member's external attribute, as WeChat Work numbers them. */
public enum WxCropUserExternalAttrType {
    TEXT(0),
    WEB(1),
    MINI_PROGRAM(2);

    private final int value;

    WxCropUserExternalAttrType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
