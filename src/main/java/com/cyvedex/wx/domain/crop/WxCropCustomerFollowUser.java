/*
 * Row of wx_crop_customer_follow_user: one member's follow of one customer, with that member's
 * remark, description and mobiles, and how the customer was added.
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
@Table(name = "wx_crop_customer_follow_user")
public class WxCropCustomerFollowUser extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String cropAppId;
    private String customerId;
    private String externalUserId;
    private String userId;
    private String remark;
    private String description;
    private Long createAt;
    private String corpName;
    private String mobiles;
    /**
     * A code; CustomerFollowUserAddWayType lists the known values, and its getDesc gives null for
     * null or for an unlisted code.
     */
    private Integer addWay;
    private String operUserId;
    private String state;
    private String status;
    private Date lastFollowTime;
}
