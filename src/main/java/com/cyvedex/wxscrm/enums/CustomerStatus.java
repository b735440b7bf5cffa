/*
 * Lists customer statuses, normal as 1 and allocating as 2, each with a description. A static map
 * turns the numeric value into its description.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName CustomerStatus
 * @Description 客户状态枚举
 */
public enum CustomerStatus {
    NORMAL(1, "正常"), ALLOCATING(2, "分配中");

    private Integer value;
    private String desc;
    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (CustomerStatus item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    CustomerStatus(Integer value, String desc) {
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
     * For example, 2 gives "分配中", while null or any other number, such as 0, gives an empty
     * string.
     */
    public static String getDesc(Integer key) {
        if (key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }
}
