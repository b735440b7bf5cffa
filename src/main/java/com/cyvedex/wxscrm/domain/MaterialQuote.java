/*
 * Records that one material quotes another item, named by quoteType and quoteId, with sortNum
 * giving its place among that material's quotes.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Table(name = "scrm_material_quote")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class MaterialQuote implements Serializable{

	private static final long serialVersionUID = 7224363024562366745L;

	private String materialId;
	private String quoteType;
	private String quoteId;
	private Integer sortNum;
	
	/**
	 * Typed Object, so any quoted item fits and readers must cast it; it is not a declared column.
	 */
	@Transient
	private Object quoteMaterial;
}
