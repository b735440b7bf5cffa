package com.cyvedex.wx.enums;

/** The kind of a WeChat app (WxApp.serviceType), by its stored code. */
public enum WxAppServiceTypeEnum {
    SUBSCRIPTION(ServiceTypeEnum.SUBSCRIPTION.id()),
    SERVICE(ServiceTypeEnum.SERVICE.id()),
    MINI_PROGRAM(ServiceTypeEnum.PROGRAM.id()),
    CROP(9);

    private final int value;

    WxAppServiceTypeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
