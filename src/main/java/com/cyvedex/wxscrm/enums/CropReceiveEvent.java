/*
 * Lists the event type strings this enum recognises: member subscribe and unsubscribe, plus
 * contact, external contact and external chat changes, each with a description. A
 * value-to-description map is built once when the class loads.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CropReceiveEvent {
    SUB_SCRIBE("subscribe", "成员关注"),
    UN_SUB_SCRIBE("unsubscribe", "成员删除"),
    CHANGE_CONTACT("change_contact", "通讯录事件"),
    CHANGE_EXTERNAL_CONTACT("change_external_contact", "企业客户事件"),
    CHANGE_EXTERNAL_CHAT("change_external_chat", "客户群变更事件")
    ;

    private String value;
    private String desc;
    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for (CropReceiveEvent item : values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    CropReceiveEvent(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String value() {
        return this.value;
    }

    public String desc() {
        return this.desc;
    }

    /**
     * Lookup is exact and case-sensitive, so "Subscribe" gives an empty string, as do null and
     * unknown values.
     */
    public static String getDesc(String key) {
        if (key != null && VALUE_DESC_MAP.containsKey(key)) {
            return VALUE_DESC_MAP.get(key);
        }
        return "";
    }
}
