/*
 * Lists the lifecycle states of a group send message, from draft through waiting to cancelled,
 * failed or succeeded, each with a lowercase string code and a label. getDesc resolves a stored
 * code to its label through a map built once at class load.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum GroupChatSendMessageStatus {
    DRAFT("draft", "草稿"),                    //草稿
    NEW("new", "创建"),                        //创建
    TO_BE_SEND("to_be_send", "等待发送"),        //等待发送
    CANCEL("cancel", "取消"),                  //取消
    FAILURE("failure", "发送失败"),            //失败
    SUCCESS("success", "发送成功");            //成功

    private String value;
    private String desc;

    GroupChatSendMessageStatus(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String value() {
        return value;
    }

    public String desc() {
        return desc;
    }

    /**
     * Keyed by value(), so lookups must use the code, such as "to_be_send", rather than the
     * constant name TO_BE_SEND.
     */
    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(GroupChatSendMessageStatus item : GroupChatSendMessageStatus.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(String key){
        // Null is rejected before containsKey because ConcurrentHashMap does not accept null keys;
        // unknown codes give "".
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }
}
