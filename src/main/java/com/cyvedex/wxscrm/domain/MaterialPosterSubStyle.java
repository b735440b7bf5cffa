/*
 * Holds the look of one poster sub-item as a row of material_poster_sub_style, on top of the
 * columns BaseDomain supplies; each field holds one CSS value string, and null fields are left out
 * of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Style of a poster sub-item (MaterialPosterSub.styleId), as CSS values kept as given (e.g. "12px").
 */
@Table(name = "material_poster_sub_style")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class MaterialPosterSubStyle extends BaseDomain {

	private static final long serialVersionUID = 1L;

	/**
	 * Every value is a plain String, so nothing here checks units, ranges or syntax, and an unset
	 * value stays null.
	 */
	private String width;
	private String height;
	private String left;
	private String top;
	private String fontSize;
	private String fontWeight;
	private String fontStyle;
	private String letterSpacing;
	private String lineHeight;
	private String textAlign;
	private String color;
	private String background;
	private String borderRadius;
}
