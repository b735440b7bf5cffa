/*
 * Stores, per material, a link and the URL of a QR code image for it; there is no @Id field, so
 * materialId is the only reference to the row's material.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Table(name = "scrm_material_link")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class MaterialLink implements Serializable{

	private static final long serialVersionUID = 4255033900223958167L;
	
	private String materialId;
	private String link;
	private String qrCodeUrl;

}
