/*
 * Enumerates the two authorisation types of an action trace, each with an int code and a display
 * description. A static lookup maps each code to its description.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 行为轨迹-授权类型
 */
public enum ActionTraceAuthType {
    OPENID(63020, "静默授权"),
    MEMBERID(63021, "授权");

    private int value;
    private String desc;
    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (ActionTraceAuthType item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    ActionTraceAuthType(Integer id, String desc){
        this.value = id;
        this.desc = desc;
    }

    public int value() {
        return this.value;
    }

    public String desc() {
        return this.desc;
    }

    /**
     * Returns the description for a code; for example, 63021 gives "授权". A null or unlisted code
     * gives an empty string, never null.
     */
    public static String getDesc(Integer key) {
        if (key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }
}
