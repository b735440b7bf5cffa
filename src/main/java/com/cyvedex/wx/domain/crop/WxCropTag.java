/*
 * Row of wx_crop_tag: a tag of a corp app, with tagId and tagName; WxCropUserTag pairs a tagId
 * with members' userIds.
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
@Table(name = "wx_crop_tag")
public class WxCropTag extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String cropAppId;
    private String tagId;
    private String tagName;
}
