package com.cyvedex.wx.enums;

/** A corp tag (shared by the corp, the WeChat Work tag type 1) or a member's personal tag (type 2). */
public enum WxCropCustomerTagType {
    CROP(1),
    PERSONAL(2);

    private final int value;

    WxCropCustomerTagType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
