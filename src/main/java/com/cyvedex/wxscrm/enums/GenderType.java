/*
 * Maps the integer gender codes 0, 1 and 2 to display labels. getDesc turns a stored code back
 * into its label through a lookup map that is filled once when the enum class loads.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum GenderType {
    UNKNOWN(0, "未知"),
    MALE(1, "男"),
    FEMALE(2, "女");

    private Integer value;
    private String desc;

    GenderType(Integer id, String desc) {
        this.value = id;
        this.desc = desc;
    }

    public Integer value() {
        return value;
    }

    public String desc() {
        return desc;
    }

    /**
     * Declared above the static block so the map already exists when the block fills it, since
     * static initializers run in source order.
     */
    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(GenderType item : GenderType.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(Integer key){
        // Null is screened first because ConcurrentHashMap.containsKey throws on a null key; null
        // or unmatched codes such as 5 give an empty string, not null.
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }
}
