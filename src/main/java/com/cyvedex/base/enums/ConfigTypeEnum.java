package com.cyvedex.base.enums;

/**
 * The kinds of app settings (Config.type).
 */
public enum ConfigTypeEnum {
    CROP_FRIEND(1);

    private final int index;

    ConfigTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
