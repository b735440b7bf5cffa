/*
 * Records one sending of a material from sender to receiver; it extends Material, so a record also
 * carries the material's content fields, with materialId pointing at the source material.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Table(name = "scrm_material_send_record")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class MaterialSendRecord extends Material {

	private static final long serialVersionUID = 7335174547214714266L;
	
	private String chatType;  // 发送类型
	private String materialId;
	private String sender;  // 发送人ID
	private String receiver;  // 接收人ID
	private Integer materialType;  // 素材类型
	
	/**
	 * These four fields hide Material's fields of the same name, and the Lombok accessors here
	 * override the inherited ones, so on a record they read and write the transient copies while
	 * Material's fields stay null.
	 */
	@Transient
	private Boolean isRadar;
	@Transient
	private String mark; 
	@Transient
	private String radarId;
	@Transient
	private Boolean isDisplay;
	/**
	 * Not a column; holds a total when records are summed.
	 */
	@Transient
	private Long quantity;  // 汇总数量

}
