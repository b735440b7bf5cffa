/*
 * Result row of WxCropCustomerFollowUserMapper.selectUserPageWhoAddedCustomer: a member who added
 * the customer, with that follow's remark and createAt.
 */
package com.cyvedex.wx.model.crop;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
public class CustomerUserResponse {
    private String id;
    private String userId;
    private String name;
    private String avatar;
    private String position;
    private String remark;
    private Long createAt;
}
