/*
 * Names the actions that produced a customer clue, visiting or sharing, each as a lowercase string
 * value with a description. Static maps let a value be checked and resolved to its constant.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum CustomerClueSourceActionType {
    VISIT("visit", "浏览"),
    SHARE("share", "转发");

    CustomerClueSourceActionType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    private String value;
    private String description;

    private static final Map<String, String> valueMapping = new HashMap<>();
    private static final Map<String, CustomerClueSourceActionType> objectMapping = new HashMap<>();

    static {
        for (CustomerClueSourceActionType item : values()) {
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

    /**
     * Returns the constant for a stored value such as "share". Any other string, including null,
     * gives null, so callers must handle that null.
     */
    public static CustomerClueSourceActionType get(String key){
        return objectMapping.get(key);
    }

    public static void main(String[] args) {
        for(CustomerClueSourceActionType e : CustomerClueSourceActionType.values()){
            System.out.print(e.value + "=" + e.description + "，");
        }
    }


}
