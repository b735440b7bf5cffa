/*
 * Classifies interaction radar content as link, file or video by lowercase string code. getDesc
 * maps a code to its label through a map built when the class loads.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum InteractRadarType {
    LINK("link", "链接"),           //链接
    FILE("file", "文件"),          //文件
    VIDEO("video", "视频");        //视频

    private String value;
    private String desc;

    InteractRadarType(String id, String desc) {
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
     * Filled from each constant's value(), so the key "video" maps to the video label. It is
     * declared before the static block so it is initialized first.
     */
    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(InteractRadarType item : InteractRadarType.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(String key){
        // Null keys are stopped here because ConcurrentHashMap rejects them; unknown codes give
        // "".
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }

}
