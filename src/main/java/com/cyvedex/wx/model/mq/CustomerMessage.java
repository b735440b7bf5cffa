/*
 * Message payload naming an app, a customer and a member, with the tags as CustomerTagMessage
 * items.
 */
package com.cyvedex.wx.model.mq;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
public class CustomerMessage {
    private String appId;
    private String customerId;
    private String wxUserId;
    private List<CustomerTagMessage> tagList;
}
