/*
 * Names the material types a customer clue can come from; only articles are listed, with the value
 * "article" and a description. Static maps provide validation and reverse lookup by that value.
 */
package com.cyvedex.wxscrm.enums;

import java.util.HashMap;
import java.util.Map;

public enum CustomerClueSourceMaterialType {
    ARTICLE("article", "文章");

    CustomerClueSourceMaterialType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    private String value;
    private String description;

    private static final Map<String, String> valueMapping = new HashMap<>();
    private static final Map<String, CustomerClueSourceMaterialType> objectMapping = new HashMap<>();

    static {
        for (CustomerClueSourceMaterialType item : values()) {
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

    public static CustomerClueSourceMaterialType get(String key){
        return objectMapping.get(key);
    }

    /**
     * Prints each constant as value=description followed by a full-width comma, all on one line
     * with no trailing newline. With the single constant it prints just "article=文章，".
     */
    public static void main(String[] args) {
        for(CustomerClueSourceMaterialType e : CustomerClueSourceMaterialType.values()){
            System.out.print(e.value + "=" + e.description + "，");
        }
    }


}
