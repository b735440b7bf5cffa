package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A feature switch of an app, made from an AppAbilityTemplate; value "checked" means on.
 */
@Getter
@Setter
@Table(name = "app_ability")
public class AppAbility extends BaseDomain {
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
