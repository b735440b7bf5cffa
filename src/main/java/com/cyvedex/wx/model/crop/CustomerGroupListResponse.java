/*
 * Result row of WxCropCustomerMapper.selectGroupPage: a group chat with its owner's name and the
 * customer's joinTime, which sets the newest-joined-first order.
 */
package com.cyvedex.wx.model.crop;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
public class CustomerGroupListResponse {
    private String id;
    private String chatId;
    private String name;
    private String owner;
    private String ownerName;
    private Integer quantity;
    private Long createAt;
    private Long joinTime;
}
