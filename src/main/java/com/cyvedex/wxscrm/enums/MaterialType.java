/*
 * Catalogues the material kinds, from text and images through links, mini programs, files and
 * voice to radar, business cards and lotteries, each with a snake_case string code. getDesc
 * resolves a code to its label through a map populated once when the class loads.
 */
package com.cyvedex.wxscrm.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MaterialType {
    TEXT("text", "文本"),                    //文本
    POSTER("poster", "海报"),                //海报
    IMAGE("image", "图片"),                  //图片
    /**
     * "image_text" denotes a single image-text item; the multi-item kind is "numerous_image_text",
     * with underscores.
     */
    IMAGE_TEXT("image_text", "单图文"),            //单图文
    NUMEROUS_IMAGE_TEXT("numerous_image_text", "多图文"),      //多图文
    EXTERNAL_LINK("external_link", "单外部链接"),            //外部链接
    VIDEO("video", "视频"),                        //视频
    PROGRAM("program", "小程序"),              //小程序
    FILE("file", "文件"),                    //文件
    VOICE("voice", "语音"),                  //语音
    RADAR("radar", "雷达"),            //雷达
    BUSINESS_CARD("business_card", "名片"),          //名片
    ROLLING_LOTTERY("rolling_lottery", "抽奖");     //滚动抽奖

    private String value;
    private String desc;

    MaterialType(String id, String desc) {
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
     * Thirteen constants give thirteen entries. If two constants shared a code, the one declared
     * later would overwrite the earlier one's label.
     */
    private static final Map<String, String> VALUE_DESC_MAP = new ConcurrentHashMap<>();

    static {
        for(MaterialType item : MaterialType.values()) {
            VALUE_DESC_MAP.put(item.value(), item.desc());
        }
    }

    /**
     * 由key获取对应描述信息
     * @param key
     * @return
     */
    public static String getDesc(String key){
        // Null is guarded because ConcurrentHashMap throws on null keys. The lookup is
        // case-sensitive, so "text" returns the label while "TEXT" returns "".
        if(null != key && VALUE_DESC_MAP.containsKey(key)){
            return VALUE_DESC_MAP.get(key);
        }else{
            return "";
        }
    }

}
