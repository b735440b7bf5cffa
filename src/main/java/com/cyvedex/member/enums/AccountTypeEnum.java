/*
 * Names the three member account kinds, each with the lowercase string code that value() returns;
 * for example, MOBILE gives mobile.
 */
package com.cyvedex.member.enums;

/**
 * The kinds of member accounts (MemberAccount.type).
 */
public enum AccountTypeEnum {
    PROGRAM("program"),
    OPEN_WECHAT("open_wechat"),
    MOBILE("mobile");

    private final String value;

    AccountTypeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
