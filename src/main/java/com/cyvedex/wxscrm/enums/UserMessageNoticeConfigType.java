/*
 * Names the configurable message notice types; the only one is friend deletion, coded
 * "friend_cancel". getDesc returns a code's description from a map filled at class load.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息通知配置类型
 */
public enum UserMessageNoticeConfigType {

    FRIEND_CANCEL("friend_cancel", "删除好友");

    private String value;
    private String description;

    /**
     * The first argument becomes value, the map key that getDesc uses.
     */
    UserMessageNoticeConfigType(String id, String description) {
        this.value = id;
        this.description = description;
    }

    public String value() {
        return value;
    }

    public String description() {
        return description;
    }

    /**
     * Built from description(); this enum exposes description() where the other enums here use
     * desc().
     */
    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(UserMessageNoticeConfigType item : UserMessageNoticeConfigType.values()) {
            VALUE_DESC_MAP.put(item.value(), item.description());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(String key){
        // ConcurrentHashMap rejects null keys, hence the null check; any code other than
        // "friend_cancel" returns "".
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }

}
