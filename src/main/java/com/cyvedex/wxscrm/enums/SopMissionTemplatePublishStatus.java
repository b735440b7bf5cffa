/*
 * Tracks whether an SOP mission template is published, using the hyphenated code "not-publish" or
 * "published". The static block fills two HashMaps at class load so that isValid can check a code
 * and get can resolve it to a constant; main prints the pairs.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum SopMissionTemplatePublishStatus {
    /**
     * The code uses a hyphen, so neither "not_publish" nor the constant name NOT_PUBLISH is valid
     * or resolvable.
     */
    NOT_PUBLISH("not-publish", "未发布"),
    PUBLISHED("published", "已发布");

    private String value;
    private String description;

    SopMissionTemplatePublishStatus(String value, String description) {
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
     * Filled in the same loop as valueMapping, so both maps hold the same keys.
     */
    private static final Map<String, SopMissionTemplatePublishStatus> objectMapping = new HashMap<>();

    static {
        for(SopMissionTemplatePublishStatus item : SopMissionTemplatePublishStatus.values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    /**
     * Returns false for null, since HashMap accepts a null key and simply finds no entry.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Returns null for an unknown code instead of throwing.
     */
    public static SopMissionTemplatePublishStatus get(String key){
        return objectMapping.get(key);
    }

    /**
     * 输出枚举常量的描述
     * @param args
     */
    public static void main(String[] args) {
        for(SopMissionTemplatePublishStatus e : SopMissionTemplatePublishStatus.values()) {
            System.out.print(e.value + "=" + e.description + "，");
        }
    }
}
