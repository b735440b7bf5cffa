/*
 * Row of wx_crop_customer_transfer: a move of one resource from originalUserId to aimsUserId, with
 * the resource's type and name, a status, a reason, the transfer time and a message.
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
@Table(name = "wx_crop_customer_transfer")
public class WxCropCustomerTransfer extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String originalUserId;
    private String aimsUserId;
    private String resourceId;
    private String resourceType;
    private String resourceName;
    private String status;
    private String reason;
    private Date transferTime;
    private String transferMessage;
}
