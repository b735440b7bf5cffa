/*
 * Lists the two work types of a dynamic QR code, all_day and up_down_time, as string values with
 * descriptions. A static value-to-description map backs the lookup.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum DynamicQrcodeCustomerWorkType {
    ALL_DAY("all_day", "全天在线"), UP_DOWN_TIME("up_down_time", "自动上下线");

    private String value;
    private String description;
    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (DynamicQrcodeCustomerWorkType item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.description());
        }
    }

    DynamicQrcodeCustomerWorkType(String id, String description){
        this.value = id;
        this.description = description;
    }

    public String value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    /**
     * Keys are the lowercase underscore values such as "all_day"; null or any other string gives
     * an empty string.
     */
    public static String getDesc(String key) {
        if (key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }
}
