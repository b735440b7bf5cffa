/*
 * Defines the follow-up states of a customer clue as hyphenated string values with descriptions.
 * Two maps are built at class load: value to description for validity checks, and value to
 * constant for reverse lookup.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum CustomerClueFollowStatus {
    NOT_FOLLOW("not-follow", "未跟进"),
    FOLLOW("follow", "已跟进");

    CustomerClueFollowStatus(String value, String description) {
        this.value = value;
        this.description = description;
    }

    private String value;
    private String description;

    private static final Map<String, String> valueMapping = new HashMap<>();
    private static final Map<String, CustomerClueFollowStatus> objectMapping = new HashMap<>();

    static {
        for (CustomerClueFollowStatus item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    public String value() {
        return value;
    }

    public String description() {
        return description;
    }

    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    public static CustomerClueFollowStatus get(String key){
        return objectMapping.get(key);
    }

    public static void main(String[] args) {
        for(CustomerClueFollowStatus e : CustomerClueFollowStatus.values()){
            System.out.print(e.value + "=" + e.description + "，");
        }
    }


}
