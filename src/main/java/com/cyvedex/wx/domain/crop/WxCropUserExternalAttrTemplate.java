/*
 * Row of wx_crop_user_external_attr_template: a preset external attribute with a code and a
 * functionLocation. It holds the same type, name, web and program fields as
 * WxCropUserExternalAttr, but no text value and no userId.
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
@Table(name = "wx_crop_user_external_attr_template")
public class WxCropUserExternalAttrTemplate extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String code;
    private Integer type;
    private String name;
    private String functionLocation;
    private String webTitle;
    private String webUrl;
    private String programAppId;
    private String programPagePath;
    private String programTitle;
}
