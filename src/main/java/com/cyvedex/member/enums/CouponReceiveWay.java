/*
 * Lists one receive way, JOIN_SCRM_GROUP, whose value() is the string join_scrm_group.
 */
package com.cyvedex.member.enums;

/**
 * How a coupon was received.
 */
public enum CouponReceiveWay {
    JOIN_SCRM_GROUP("join_scrm_group");

    private final String value;

    CouponReceiveWay(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
