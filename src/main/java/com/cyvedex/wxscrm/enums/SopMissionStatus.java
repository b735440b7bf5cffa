/*
 * Holds the states of an SOP mission (ongoing, finished or ignored) as string codes. Two HashMaps
 * filled once at class load back the static helpers: isValid checks a code, get returns the
 * matching constant, and main prints every code with its description.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum SopMissionStatus {
    ONGOING("ongoing", "进行中"),
    FINISHED("finished", "已完成"),
    IGNORED("ignored", "已忽略");

    private String value;
    private String description;

    SopMissionStatus(String value, String description) {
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
     * Consulted only for its keys, by isValid.
     */
    private static final Map<String, String> valueMapping = new HashMap<>();

    private static final Map<String, SopMissionStatus> objectMapping = new HashMap<>();

    static {
        for(SopMissionStatus item : SopMissionStatus.values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    /**
     * Case-sensitive: "ongoing" is valid but "ONGOING" is not. Null returns false, since HashMap
     * permits a null key and simply finds none.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Returns null for an unmatched key, so the caller must handle a missing result.
     */
    public static SopMissionStatus get(String key){
        return objectMapping.get(key);
    }

    /**
     * 输出枚举常量的描述
     * @param args
     */
    public static void main(String[] args) {
        // Output is a single line of code=description entries, each followed by a full-width
        // comma.
        for(SopMissionStatus e : SopMissionStatus.values()) {
            System.out.print(e.value + "=" + e.description + "，");
        }
    }
}
