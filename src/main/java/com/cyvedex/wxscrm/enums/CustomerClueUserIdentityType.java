/*
 * Names the kinds of identifier by which a customer clue's user is known: an internal member id,
 * an external contact id or a unionid. Each is a hyphenated string value with a description, and
 * static maps provide validation and reverse lookup.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum CustomerClueUserIdentityType {
    USER_ID("user-id", "内部成员微信id"),
    EXTERNAL_USER_ID("external-user-id", "外部联系人微信id"),
    UNIONID("union-id", "unionid"),
    ;

    CustomerClueUserIdentityType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    private String value;
    private String description;

    private static final Map<String, String> valueMapping = new HashMap<>();
    private static final Map<String, CustomerClueUserIdentityType> objectMapping = new HashMap<>();

    static {
        for (CustomerClueUserIdentityType item : values()) {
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

    /**
     * Membership is by exact value, so "union-id" is valid while "unionid" (the description text)
     * and "UNIONID" are not.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    public static CustomerClueUserIdentityType get(String key){
        return objectMapping.get(key);
    }

    public static void main(String[] args) {
        for(CustomerClueUserIdentityType e : CustomerClueUserIdentityType.values()){
            System.out.print(e.value + "=" + e.description + "，");
        }
    }


}
