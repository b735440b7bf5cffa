/*
 * Row of wx_crop_customer_group_user_change: one move of a member into or out of the group chat
 * named by chatId.
 */
package com.cyvedex.wx.domain.crop;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
@Table(name = "wx_crop_customer_group_user_change")
public class WxCropCustomerGroupUserChange extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String chatId;
    private String wxUserId;
    private Integer userType;
    private Long joinTime;
    /**
     * Holds GroupChatUserStatus values, "in" or "out".
     */
    private String action;
}
