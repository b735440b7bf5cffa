/*
 * Customer category stored in scrm_customer_category, extending BaseDomain, with a name, icon,
 * serverId and an Integer sortNumber for ordering. isDefault is a Boolean, so it can be null as
 * well as true or false.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Table(name = "scrm_customer_category")
public class CustomerCategory extends BaseDomain {
    private static final long serialVersionUID = -722307140357593376L;

    
    private String name;

    
    private String icon;

    
    private String serverId;

    
    private Integer sortNumber;

    
    private Boolean isDefault;
}
