/*
 * Defines only WAITING, whose value() returns the Integer 0 as a kept coupon's receive status
 * code.
 */
package com.cyvedex.member.enums;

/**
 * States of a kept coupon.
 */
public enum CouponRuleSendToMemberReceiveStatus {
    WAITING(0);

    private final Integer value;

    CouponRuleSendToMemberReceiveStatus(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
