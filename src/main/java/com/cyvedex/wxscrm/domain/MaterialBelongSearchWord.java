/*
 * Link row joining one material to one sensitive word, so a material with several words has one
 * row per word, each with its own id.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Table(name = "scrm_material_belong_search_word")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class MaterialBelongSearchWord implements Serializable{

	private static final long serialVersionUID = 7335174547214714266L;
	
	@Id
	private String id;
	private String materialId;
	private String searchWordId;

}
