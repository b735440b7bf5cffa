/*
 * Carries one company poster's settings. These are a name, a background, a width and height, three
 * QR-code numbers (a size and two offsets), the owning companyId, a sort number and a
 * serverId/host pair. The object can be built empty and filled setter by setter, or copied from a
 * stored CropCompanyPoster. It declares Storable.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.base.domain.Storable;
import com.cyvedex.wxscrm.domain.CropCompanyPoster;
import com.fasterxml.jackson.annotation.JsonIgnore;
import org.springframework.beans.BeanUtils;

/**
 * 企业海报
 */
public class CropCompanyPosterResponse implements Storable {

    private String id;
    private String name;
    private String background;
    /**
     * Width, height and the QR-code numbers are boxed Integers carried unchecked: nothing here
     * checks their sign or range, or how they relate to each other.
     */
    private Integer width;
    private Integer height;
    private Integer qrcodeSize;
    private Integer qrcodeOffsetX;
    private Integer qrcodeOffsetY;
    private String companyId;
    private Integer sortNumber;
    @JsonIgnore
    private String serverId;
    private String host;

    /**
     * Leaves every field null, for callers that fill the object through setters rather than from a
     * CropCompanyPoster.
     */
    public CropCompanyPosterResponse() {
    }

    public CropCompanyPosterResponse(CropCompanyPoster poster) {
        // Copies each poster property whose name and type match a setter here; properties the
        // poster lacks stay null. A null poster makes BeanUtils throw an IllegalArgumentException.
        BeanUtils.copyProperties(poster, this);
    }

    public String getId() {
        return id;
    }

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

    public String getCompanyId() {
        return companyId;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHost() {
        return host;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
