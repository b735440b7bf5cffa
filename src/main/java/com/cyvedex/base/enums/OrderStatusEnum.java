package com.cyvedex.base.enums;

/**
 * Order states as stored in the status column.
 */
public enum OrderStatusEnum {
    PAY(0),
    UN_DELIVER(1),
    FINISH(3);

    private final Integer id;

    OrderStatusEnum(Integer id) {
        this.id = id;
    }

    public Integer id() {
        return id;
    }
}
