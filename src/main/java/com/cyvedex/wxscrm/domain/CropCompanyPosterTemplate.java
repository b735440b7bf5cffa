/*
 * Mutable row of table crop_company_poster_template describing a poster: a background image, the
 * poster width and height, and where the code is placed on it. It extends BaseDomain and declares
 * no @Id here.
 */
package com.cyvedex.wxscrm.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * 企业海报模板：新企业的海报由此复制
 */
@Table(name = "crop_company_poster_template")
public class CropCompanyPosterTemplate extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;
    private String background;
    private Integer width;
    private Integer height;
    /**
     * The code box is placed by qrcodeOffsetX/qrcodeOffsetY and sized by qrcodeSize; nothing here
     * keeps it inside width by height, e.g. if the offset is the box's left edge, width 750 with
     * qrcodeOffsetX 600 and qrcodeSize 200 spills to 800.
     */
    private Integer qrcodeSize;
    private Integer qrcodeOffsetX;
    private Integer qrcodeOffsetY;
    private String serverId;
    /**
     * Boxed and may be null; no default order is set here.
     */
    private Integer sortNumber;

    public String getName() {
        return name;
    }

    public String getBackground() {
        return background;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getQrcodeSize() {
        return qrcodeSize;
    }

    public Integer getQrcodeOffsetX() {
        return qrcodeOffsetX;
    }

    public Integer getQrcodeOffsetY() {
        return qrcodeOffsetY;
    }

    public String getServerId() {
        return serverId;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setQrcodeSize(Integer qrcodeSize) {
        this.qrcodeSize = qrcodeSize;
    }

    public void setQrcodeOffsetX(Integer qrcodeOffsetX) {
        this.qrcodeOffsetX = qrcodeOffsetX;
    }

    public void setQrcodeOffsetY(Integer qrcodeOffsetY) {
        this.qrcodeOffsetY = qrcodeOffsetY;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }
}
