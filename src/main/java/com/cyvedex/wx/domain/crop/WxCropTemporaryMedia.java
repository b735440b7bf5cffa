/*
 * Row of wx_crop_temporary_media: a media item that links a source row to a target row by table
 * name and id, keeping the file URL, the mediaId it received and when that expires.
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
@Table(name = "wx_crop_temporary_media")
public class WxCropTemporaryMedia extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String sourceTable;
    private String sourceId;
    private String targetTable;
    private String targetId;
    private String fileUrl;
    private Boolean fileUrlSensitive;
    private String mediaId;
    private String type;
    private Date expireTime;
}
