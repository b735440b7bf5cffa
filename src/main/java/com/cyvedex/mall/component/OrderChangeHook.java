package com.cyvedex.mall.component;

import com.cyvedex.mall.domain.Order;
import com.cyvedex.mall.model.request.MergeOrder;

/**
 * Told of the changes of mall orders.
 */
public interface OrderChangeHook {

    /** A parent order was created with its sub-orders. */
    void onCreated(MergeOrder parentOrder);

    void onSubOrderPaid(Order subOrder);

    void onSubOrderFinished(Order subOrder);

    void onSubOrderRefund(Order subOrder);
}
