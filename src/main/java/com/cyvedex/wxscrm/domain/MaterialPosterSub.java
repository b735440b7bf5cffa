/*
 * One element of a poster material, tied to its parent by materialId, holding an image URL or text
 * content with a mark, a type and a style.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Table(name = "scrm_material_poster_sub")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class MaterialPosterSub extends BaseDomain {

	private static final long serialVersionUID = 7941276749245224437L;
	
	@Id
	private String id;
	private String materialId;
	private String type;  // 素材类型
	private String mark;  // 标识
	private String imgUrl;
	private String content;
	private String styleId;
	
	/**
	 * Holds the MaterialPosterSubStyle matching styleId; it is not a column and stays null unless
	 * set.
	 */
	@Transient
	private MaterialPosterSubStyle style;
	
   
}
