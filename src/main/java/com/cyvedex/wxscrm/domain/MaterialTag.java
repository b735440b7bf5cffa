/*
 * A named tag that materials are linked to through MaterialBelongTag rows, with a describe text
 * and a sequence number.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Table(name = "scrm_material_tag")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class MaterialTag extends BaseDomain {

	private static final long serialVersionUID = -2763026803738317577L;

	private String name;
	private String describe;
	private Integer sequence;
	
	
   
}
