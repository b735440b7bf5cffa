/*
 * Splits radar visitors into fans (0) and customers (1). getDesc looks up a visitor code's label
 * in a map filled when the class loads.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 访客类型
 */
public enum RadarVisitorType {

    FANS(0, "粉丝"),

    CUSTOMER(1, "客户");

    /**
     * A primitive int, so the Integer constructor argument is unboxed on assignment and value()
     * can never return null.
     */
    private int value;
    private String desc;

    RadarVisitorType(Integer id, String desc) {
        this.value = id;
        this.desc = desc;
    }

    public int value() {
        return value;
    }

    public String desc() {
        return desc;
    }

    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(RadarVisitorType item : RadarVisitorType.values()) {
            // value() is autoboxed to Integer for the map key.
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(Integer key){
        // A null key returns "" without touching the map.
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }
}
