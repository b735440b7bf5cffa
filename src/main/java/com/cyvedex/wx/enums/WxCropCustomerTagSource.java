package com.cyvedex.wx.enums;

/** Where a customer tag was made: in WeChat Work (synced) or here. */
public enum WxCropCustomerTagSource {
    WXCROP(1),
    LOCAL(2);

    private final int value;

    WxCropCustomerTagSource(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
