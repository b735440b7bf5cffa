/*
 * Tracks how far an invited customer has got: invitation not yet received (codes 0 and 1),
 * invitation received (2) and joined the group (3). getDesc reads the integer codes' labels from a
 * map built when the class loads.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群邀请成员的客户状态
 */
public enum GroupInvitationCustomerStatus {
    /**
     * Codes 0 and 1 both mean the invitation has not arrived. They differ only in whether the
     * member must still be reminded to send it or has not yet confirmed sending.
     */
    TO_BE_REMIND_USER_TO_SEND(0, "未收到，待提醒成员发送"),     //未收到，待提醒成员发送
    WAIT_USER_TO_SEND(1, "未收到，成员未确认发送"),             //未收到，成员未确认发送
    INVITED(2, "已收到邀请"),                   //已收到邀请
    JOIN(3, "已加入群");                       //已加入群
    
    private Integer value;
    private String desc;
    
    GroupInvitationCustomerStatus(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }
    
    public Integer value() {
        return value;
    }
    
    public String desc() {
        return desc;
    }

    /**
     * Must stay above the static block, which runs in source order and would otherwise find the
     * map still null.
     */
    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(GroupInvitationCustomerStatus item : GroupInvitationCustomerStatus.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(Integer key){
        // The null check comes before containsKey because ConcurrentHashMap throws on null;
        // unmatched codes such as 4 give "".
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }
}
