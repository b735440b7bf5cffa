/*
 * Codes the content type of a moments upload as numeric strings, from "-1" for none to "3" for
 * image-text. getDesc turns such a string into its label through a map built at class load.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MomentsUploadContentType {
    /**
     * The codes are strings, so a caller holding an integer must convert it first, for example 2
     * to "2", before calling getDesc.
     */
    NONE("-1", "无"),       //无
    IMAGE("1", "图片"),    //图片
    VIDEO("2", "视频"),    //视频
    IMAGE_TEXT("3", "图文");//图文

    private String value;
    private String desc;

    MomentsUploadContentType(String id, String desc) {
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
        for(MomentsUploadContentType item : MomentsUploadContentType.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(String key){
        // Null, or an unmatched string such as "4" or " 1", returns "".
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }

}
