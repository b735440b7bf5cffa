/*
 * Result row of WxCropCustomerFollowUserMapper.selectListByCustomerIdList: one follow of a
 * customer, with the member's name and avatar beside the follow's remark and description.
 */
package com.cyvedex.wx.model;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
public class WxCropCustomerFollowUserResponse {
    private String customerId;
    private String userId;
    private String userName;
    private String avatar;
    private String remark;
    private String corpName;
    private String description;
    private Long createAt;
}
