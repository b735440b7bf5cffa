/*
 * Plain data row of table config, its getters and setters generated by Lombok; type holds a
 * ConfigTypeEnum index such as 1 for CROP_FRIEND, and value is kept as text.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A setting of an app, found by its key.
 */
@Getter
@Setter
@Table(name = "config")
public class Config extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private Integer type;
    private String key;
    private String name;
    private String value;
    private String description;
    private Integer sortNumber;
    private String valueRange;
    private Integer level;
    private Boolean isShow;
}
