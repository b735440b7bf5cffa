/*
 * Distinguishes material that came from a workbench conversation from material in the back-office
 * library, each with a string code. getDesc returns a code's label from a map filled at class
 * load.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MaterialSource {
    //工作台会话
    WORKBENCH("workbench", "工作台会话"),
    //后台素材库
    BACKSTAGE("backstage", "后台素材库");

    private String value;
    private String desc;

    MaterialSource(String id, String desc) {
        this.value = id;
        this.desc = desc;
    }

    public String value() {
        return value;
    }

    public String desc() {
        return desc;
    }

    /**
     * Its keys are the codes "workbench" and "backstage".
     */
    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(MaterialSource item : MaterialSource.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(String key){
        // Null is rejected before the ConcurrentHashMap lookup, which would otherwise throw;
        // unknown codes return "".
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }

}
