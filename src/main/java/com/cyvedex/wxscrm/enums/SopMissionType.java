/*
 * Distinguishes group-send SOP missions from moments SOP missions by string code. A static block
 * fills two HashMaps at class load: one lets isValid test a code, the other lets get return the
 * constant. main prints each code with its description.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum SopMissionType {
    /**
     * The code is hyphenated, so get("group_send") returns null.
     */
    GROUP_SEND("group-send", "群发sop"),
    MOMENTS("moments", "朋友圈sop");

    private String value;
    private String description;

    SopMissionType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String value() {
        return value;
    }

    public String description() {
        return description;
    }

    private static final Map<String, String> valueMapping = new HashMap<>();

    /**
     * Declared before the static block so both maps exist when the loop runs; moving the
     * declarations below it would throw a NullPointerException at class load.
     */
    private static final Map<String, SopMissionType> objectMapping = new HashMap<>();

    static {
        for(SopMissionType item : SopMissionType.values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Returns null instead of throwing for an unknown or null key.
     */
    public static SopMissionType get(String key){
        return objectMapping.get(key);
    }

    /**
     * 输出枚举常量的描述
     * @param args
     */
    public static void main(String[] args) {
        // Entries are printed in declaration order on one line.
        for(SopMissionType e : SopMissionType.values()) {
            System.out.print(e.value + "=" + e.description + "，");
        }
    }
}
