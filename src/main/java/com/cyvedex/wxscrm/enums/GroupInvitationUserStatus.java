/*
 * Records the sending state of an invitation on the member's side: failure, not sent, waiting,
 * partial success and full success. getDesc resolves the integer codes, including the negative -1
 * for failure, through a map filled at class load.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum GroupInvitationUserStatus {
    /**
     * The only negative code. getDesc(-1) returns this label, so a negative code is a valid lookup
     * here.
     */
    FAILURE(-1, "发送失败"),                  //发送失败
    NOT_SEND(0, "未发送"),                    //未发送
    WAIT_SEND(1, "等待发送"),                 //等待发送
    PART_SUCCESS(2, "部分发送成功"),          //部分发送成功
    SUCCESS(3, "发送成功");                  //成功

    private Integer value;
    private String desc;

    GroupInvitationUserStatus(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer value() {
        return value;
    }

    public String desc() {
        return desc;
    }

    private static final Map<Integer, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(GroupInvitationUserStatus item : GroupInvitationUserStatus.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(Integer key){
        // A null key returns "" without touching the map, which would throw; an unmatched code
        // such as 4 also gives "".
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }
}
