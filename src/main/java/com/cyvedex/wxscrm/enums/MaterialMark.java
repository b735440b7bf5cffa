/*
 * Marks a material as a single link, a single image-text item or a multiple image-text item. Two
 * HashMaps built at class load serve different lookups: one answers isValid by code, the other
 * returns the constant itself from get. main prints every code with its description.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 素材标记
 */
public enum MaterialMark {
    LINK("link", "单链接"),
    SINGLE_CONTENT("singleContent", "单图文"),
    /**
     * These codes use a hyphen and camelCase, so "numerous_image_text", the form MaterialType
     * uses, is not a valid code here.
     */
    NUMEROUS_IMAGE_TEXT("numerous-image-text", "多图文"),;

    private String value;
    private String description;

    MaterialMark(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String value() {
        return value;
    }

    public String description() {
        return description;
    }

    /**
     * Only its keys are consulted, by isValid.
     */
    private static final Map<String, String> valueMapping = new HashMap<>();

    private static final Map<String, MaterialMark> objectMapping = new HashMap<>();

    static {
        for(MaterialMark item : MaterialMark.values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    /**
     * HashMap allows a null key, so isValid(null) returns false instead of throwing.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Returns null for an unknown or null key rather than throwing as Enum.valueOf does, so
     * callers must check the result.
     */
    public static MaterialMark get(String key){
        return objectMapping.get(key);
    }

    /**
     * 输出枚举常量的描述
     * @param args
     */
    public static void main(String[] args) {
        // Prints each pair as value=description followed by a full-width comma, all on one line
        // with no trailing newline.
        for(MaterialMark e : MaterialMark.values()) {
            System.out.print(e.value + "=" + e.description + "，");
        }
    }
}
