/*
 * Lombok-generated accessors for a mall_order_pay row, which MergeOrder pairs with its Order; it
 * adds an order id and an integer product amount.
 */
package com.cyvedex.mall.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * The payment of an order.
 */
@Getter
@Setter
@Table(name = "mall_order_pay")
public class OrderPay extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String orderId;
    private Integer productAmount;
}
