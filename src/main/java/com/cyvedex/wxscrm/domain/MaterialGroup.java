/*
 * Describes a material group placed in a tree, where superiorId names the parent group. The
 * transient checked, accountMaterialGroups, childs and childCategorys fields hold selection and
 * child data that are not declared as columns.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.base.domain.Category;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.domain.TreeDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Table(name = "scrm_material_group")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class MaterialGroup extends BaseDomain implements TreeDomain {

	private static final long serialVersionUID = 7335174547214714266L;
	
	@Id
	private String id;
	private String type;
	private String name;
	private Integer sequence;
	private String superiorId;
	private Integer series;
	
	@Transient
	private Boolean checked;
	
	@Transient
	private List<SysAccountMaterialGroup> accountMaterialGroups;

	/**
	 * Typed List<?>, so it accepts children of any element type and readers must cast what they
	 * take out.
	 */
	@Transient
	private List<?> childs;
	
	@Transient
	private List<Category> childCategorys;
	
	// 树结构的父节点即上级分组
	public String getParentId() {
		return superiorId;
	}
	
}
