/*
 * Separates customer follow records into pending items and follow-up records, each a string value
 * with a description. A static map turns a stored value into its description.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CustomerFollowRecordCategory {
    PENDING("pending", "待办处理"),
    FOLLOW("follow", "跟进记录");

    private String value;
    private String description;
    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (CustomerFollowRecordCategory item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.description());
        }
    }

    CustomerFollowRecordCategory(String id, String description){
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
     * A null or unknown value gives an empty string, never null.
     */
    public static String getDesc(String key) {
        if (key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }
}
