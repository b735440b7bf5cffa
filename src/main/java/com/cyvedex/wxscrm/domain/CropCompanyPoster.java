/*
 * Holds one poster row of the scrm_company_poster table: a background, an overall width and
 * height, and the size and x and y offsets used to place a QR code, linked to a company and a
 * server and given a sort number. Values are only stored and handed back through plain getters and
 * setters, with no checks; anything else it carries is inherited from BaseDomain.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 企业海报
 */
@Table(name = "scrm_company_poster")
public class CropCompanyPoster extends BaseDomain {

	/**
	 * Serialization version id; keeping it fixed lets instances serialized earlier still be read
	 * back after the class changes.
	 */
	private static final long serialVersionUID = -5272051503864677962L;

	private String name;
	private String background;
	
	/**
	 * Width, height, QR size and offsets are Integer wrappers, so each reads as null when unset
	 * and must be checked before it is unboxed into arithmetic.
	 */
	private Integer width;
	private Integer height;
	private Integer qrcodeSize;
	/**
	 * x轴偏移量
	 */
	private Integer qrcodeOffsetX;
	/**
	 * y轴偏移量
	 */
	private Integer qrcodeOffsetY;
	/**
	 * companyId and serverId are plain string keys; nothing here checks that they refer to
	 * existing rows.
	 */
	private String companyId;
	private String serverId;
	/**
	 * Nothing in this class orders posters by this number; it is only stored and returned.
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

	public String getCompanyId() {
		return companyId;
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

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}
	
}
