/*
 * Row of wx_crop_user: one member of the corp app in cropAppId, with profile, status and
 * department fields. HasUserId names a member by this row's id, which is separate from the userId
 * field here.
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
@Table(name = "wx_crop_user")
public class WxCropUser extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String cropAppId;
    private String userId;
    private String name;
    private String mobile;
    private String position;
    private Integer gender;
    private String email;
    private String avatar;
    private String thumbAvatar;
    private String alias;
    private String engName;
    private String telephone;
    private Integer status;
    private String department;
    private String mainDepartment;
    private String qrCode;
    @Transient
    private String companyAbbreviation;
}
