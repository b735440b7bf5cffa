package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * The template of a feature switch, shared by every app and found by its code.
 */
@Getter
@Setter
@Table(name = "app_ability_template")
public class AppAbilityTemplate extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String description;
    private Integer level;
    private String parentCode;
    private String serverId;
    private String showType;
    private Integer sortNumber;
    private String value;
    private String valueRange;
}
