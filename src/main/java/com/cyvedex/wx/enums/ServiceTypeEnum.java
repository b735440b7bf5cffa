package com.cyvedex.wx.enums;

/** The kind of a WeChat app (WxApp.serviceType). */
public enum ServiceTypeEnum {
    SUBSCRIPTION(0),
    SERVICE(2),
    PROGRAM(3);

    private final int id;

    ServiceTypeEnum(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }
}
