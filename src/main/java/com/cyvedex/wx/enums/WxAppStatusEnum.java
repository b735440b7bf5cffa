package com.cyvedex.wx.enums;

/** The authorisation state of a WxApp. */
public enum WxAppStatusEnum {
    AUTH(1),
    AUTHOR_END(0);

    private final int value;

    WxAppStatusEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
