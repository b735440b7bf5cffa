/*
 * Defines how often an SOP mission template runs, with a single choice keyed by the code "once".
 * Lookup maps filled at class load let isValid check a code and get return the constant, while
 * main prints each code with its description.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum SopMissionTemplateFrequencyType {
    ONCE("once", "一次性");

    private String value;
    private String description;

    SopMissionTemplateFrequencyType(String value, String description) {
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
     * With one constant this holds a single entry, so isValid is true only for "once".
     */
    private static final Map<String, String> valueMapping = new HashMap<>();

    /**
     * Maps the code, not the constant name, to the constant: get("once") returns ONCE, but
     * get("ONCE") returns null.
     */
    private static final Map<String, SopMissionTemplateFrequencyType> objectMapping = new HashMap<>();

    static {
        for(SopMissionTemplateFrequencyType item : SopMissionTemplateFrequencyType.values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    /**
     * Null and any string other than "once" return false.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    public static SopMissionTemplateFrequencyType get(String key){
        return objectMapping.get(key);
    }

    /**
     * 输出枚举常量的描述
     * @param args
     */
    public static void main(String[] args) {
        // Prints "once=" and the description, followed by a full-width comma.
        for(SopMissionTemplateFrequencyType e : SopMissionTemplateFrequencyType.values()) {
            System.out.print(e.value + "=" + e.description + "，");
        }
    }
}
