/*
 * Names the audiences a group send can target (single customers, groups, tags or customer
 * lifecycle) by string code. getDesc maps a code back to its label through a map filled at class
 * load.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum GroupChatSendMessageType {
    SINGLE("single", "群发客户"),                    //群发客户
    GROUP("group", "群发群"),                        //群发群
    TAG("tag", "群发标签"),                          //群发标签
    /**
     * Unlike the other codes this one is camelCase, and lookups are case-sensitive, so "lifecycle"
     * or "life_cycle" finds nothing.
     */
    LIFE_CYCLE("lifeCycle", "群发客户生命周期");     //群发客户生命周期

    private String value;
    private String desc;

    GroupChatSendMessageType(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String value() {
        return value;
    }

    public String desc() {
        return desc;
    }

    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(GroupChatSendMessageType item : GroupChatSendMessageType.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(String key){
        // Returns "" for null or for any code not in the map.
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }
}
