/*
 * Defines one member state, NOT_AUDIT, whose value() returns the Integer code 0.
 */
package com.cyvedex.member.enums;

/**
 * Member states.
 */
public enum MemberStatusEnum {
    NOT_AUDIT(0);

    private final Integer value;

    MemberStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
