package com.cyvedex.wx.config.mq;

import com.cyvedex.mq.SimpleMessageListener;
import com.cyvedex.wx.model.mq.CustomerMessage;

/**
 * The consumer of the customer queue (WxCropCustomerQueueConfig): each message announces a customer loaded
 * from the host, with the member the change is about and the corp tags on the customer.
 */
public abstract class WxCropCustomerListener extends SimpleMessageListener<CustomerMessage> {
}
