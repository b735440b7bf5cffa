package com.cyvedex.wx.service.mq;

import com.cyvedex.mq.core.annotation.MessagePublisher;
import com.cyvedex.wx.model.mq.CustomerMessage;
import com.cyvedex.wx.model.mq.CustomerTagMessage;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Announces a customer loaded from the host on the customer queue (exchange.wxCropCustomer). */
@Service
public class WxCropCustomerSender {

    public static final String EXCHANGE = "exchange.wxCropCustomer";
    public static final String ROUTE_KEY = "key.wxCropCustomer";
    public static final String QUEUE = "queue.wxCropCustomer";

    /** The message naming the customer, the member the change is about, and the corp tags on the customer. */
    public CustomerMessage of(String appId, String customerId, String wxUserId, Collection<String> tagIds) {
        CustomerMessage message = new CustomerMessage();
        message.setAppId(appId);
        message.setCustomerId(customerId);
        message.setWxUserId(wxUserId);
        List<CustomerTagMessage> tagList = new ArrayList<>();
        for (String tagId : tagIds) {
            CustomerTagMessage tag = new CustomerTagMessage();
            tag.setWxTagId(tagId);
            tagList.add(tag);
        }
        message.setTagList(tagList);
        return message;
    }

    /** Publishes the message. */
    @MessagePublisher(exchange = EXCHANGE, routingKey = ROUTE_KEY)
    public CustomerMessage send(CustomerMessage message) {
        return message;
    }
}
