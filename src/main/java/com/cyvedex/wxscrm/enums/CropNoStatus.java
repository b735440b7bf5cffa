/*
 * Lists the two address-book statuses, normal as 1 and frozen as -1, each with a description. A
 * static lookup maps each numeric value to its description.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通讯录状态
 */
public enum CropNoStatus {
    NORMAL(1, "正常"), FROZEN(-1, "冻结");

    private Integer value;
    private String desc;
    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (CropNoStatus item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    CropNoStatus(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer value() {
        return this.value;
    }

    public String desc() {
        return this.desc;
    }

    /**
     * A null or unknown value, such as 0, gives an empty string rather than null.
     */
    public static String getDesc(Integer key) {
        if (key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }
}
