/*
 * Row of the wx_fans table: a WeChat profile for the app named in wxAppId, with its unionId.
 * Lombok writes the accessors, and id, appId, createTime and isDeleted come from BaseDomain.
 */
package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
@Table(name = "wx_fans")
public class WxFans extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String wxAppId;
    private String unionId;
    private String nickname;
    private String appellation;
    private String headImage;
    private Integer sex;
    private String country;
    private String province;
    private String city;
}
