/*
 * A named customer group stored in scrm_customer_group, with a free-text describe and an Integer
 * sequence for ordering. Lombok supplies accessors and toString, and Jackson omits null fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_customer_group")
public class CustomerGroup extends BaseDomain{
    
    private static final long serialVersionUID = -2763026803738317577L;

    
    private String name;
    
    private String describe;
    
    private Integer sequence;
}
