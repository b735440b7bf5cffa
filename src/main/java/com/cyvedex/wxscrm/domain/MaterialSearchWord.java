/*
 * Maps one material_search_word row that holds a single search word in name, plus the BaseDomain
 * columns; null fields are left out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 素材搜索词
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "material_search_word")
public class MaterialSearchWord extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;
}
