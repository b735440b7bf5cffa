package com.cyvedex.mall.model.request;

import com.cyvedex.mall.domain.Order;
import com.cyvedex.mall.domain.OrderPay;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * An order with its payment; a parent order lists its sub-orders that can be placed (availableList).
 */
@Getter
@Setter
public class MergeOrder {
    private Order order;
    private OrderPay orderPay;
    private List<MergeOrder> availableList;
}
