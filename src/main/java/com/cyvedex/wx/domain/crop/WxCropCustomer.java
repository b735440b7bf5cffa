/*
 * Row of wx_crop_customer: one external contact of the corp app in cropAppId. Its row id is the
 * customerId that HasCustomerId and the mappers use, and externalUserId is kept apart from that
 * id.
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
@Table(name = "wx_crop_customer")
public class WxCropCustomer extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String cropAppId;
    private String externalUserId;
    private String name;
    private String avatar;
    private Integer type;
    private Integer gender;
    private String unionId;
    private String position;
    private String corpName;
    private String corpFullName;
    private String externalProfile;
    private String userId;
    /**
     * A Long number, not a Date.
     */
    private Long createAt;
    private String mobile;
}
