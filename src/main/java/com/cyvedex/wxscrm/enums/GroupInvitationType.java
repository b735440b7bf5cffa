/*
 * Enumerates the ways a group invitation gathers people (group QR code, dynamic QR code or tag),
 * each keyed by a lowercase string code. getDesc looks up a code's label in a map populated once
 * at class load.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum GroupInvitationType {
    CHAT_QRCODE("chat_qrcode", "群二维码拉群"),                    //群二维码拉群
    DYNAMIC_QRCODE("dynamic_qrcode", "企微活码拉群"),              //企微活码拉群
    TAG("tag", "标签建群");                                        // 标签建群

    private String value;
    private String desc;

    /**
     * The first parameter is stored as value, which is what value() returns and what getDesc's map
     * uses as its key.
     */
    GroupInvitationType(String id, String desc) {
        this.value = id;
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
        for(GroupInvitationType item : GroupInvitationType.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(String key){
        // Null and unknown codes both return ""; testing for null first keeps ConcurrentHashMap
        // from throwing.
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }
}
