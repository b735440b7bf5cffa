/*
 * Records whether a customer clue has been turned into a customer, as hyphenated string values
 * with descriptions. Maps from value to description and from value to constant are built when the
 * class loads.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum CustomerClueTransferStatus {
    NOT_TRANSFER("not-transfer", "未转化"),
    TRANSFERED_CUSTOMER("transfered-customer", "已转化为客户");

    CustomerClueTransferStatus(String value, String description) {
        this.value = value;
        this.description = description;
    }

    private String value;
    private String description;

    /**
     * Plain HashMaps are enough here, because they are filled once during class initialisation and
     * only read after that.
     */
    private static final Map<String, String> valueMapping = new HashMap<>();
    private static final Map<String, CustomerClueTransferStatus> objectMapping = new HashMap<>();

    static {
        for (CustomerClueTransferStatus item : values()) {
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
     * An unknown key gives null.
     */
    public static CustomerClueTransferStatus get(String key){
        return objectMapping.get(key);
    }

    public static void main(String[] args) {
        for(CustomerClueTransferStatus e : CustomerClueTransferStatus.values()){
            System.out.print(e.value + "=" + e.description + "，");
        }
    }


}
