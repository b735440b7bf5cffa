/*
 * Holds one sharer state, AUDITED, whose integer code 1 is returned by value().
 */
package com.cyvedex.distribute.enums;

/**
 * States of a sharer.
 */
public enum SharerStatusEnum {
    AUDITED(1);

    private final Integer value;

    SharerStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
