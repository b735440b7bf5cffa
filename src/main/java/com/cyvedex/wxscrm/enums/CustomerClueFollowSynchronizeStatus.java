/*
 * Records whether a customer clue follow-up has been synchronised to the customer, as hyphenated
 * string values with descriptions. Static maps let a value be validated and turned back into its
 * constant.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum CustomerClueFollowSynchronizeStatus {
    NOT_SYNCHRONIZE("not-synchronize", "未同步"),
    SYNCHRONIZED_TO_CUSTOMER("synchronized-to-customer", "已同步到客户");

    CustomerClueFollowSynchronizeStatus(String value, String description) {
        this.value = value;
        this.description = description;
    }

    private String value;
    private String description;

    private static final Map<String, String> valueMapping = new HashMap<>();
    private static final Map<String, CustomerClueFollowSynchronizeStatus> objectMapping = new HashMap<>();

    static {
        for (CustomerClueFollowSynchronizeStatus item : values()) {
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
     * Checks the exact stored string: "not-synchronize" is valid, but the constant name
     * NOT_SYNCHRONIZE is not. Null gives false, because HashMap allows looking up a null key.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Returns null for an unknown key.
     */
    public static CustomerClueFollowSynchronizeStatus get(String key){
        return objectMapping.get(key);
    }

    public static void main(String[] args) {
        for(CustomerClueFollowSynchronizeStatus e : CustomerClueFollowSynchronizeStatus.values()){
            System.out.print(e.value + "=" + e.description + "，");
        }
    }


}
