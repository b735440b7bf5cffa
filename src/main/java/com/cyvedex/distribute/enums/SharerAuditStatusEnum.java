/*
 * Maps the single sharer audit state AUDITED to the integer code 1, which value() returns.
 */
package com.cyvedex.distribute.enums;

/**
 * Audit states of a sharer.
 */
public enum SharerAuditStatusEnum {
    AUDITED(1);

    private final Integer value;

    SharerAuditStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
