/*
 * Maps scrm_shop rows to a name, a type and an order total. toString lists only those three
 * values, not the inherited BaseDomain fields, and NON_NULL keeps unset values out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

@Table(name = "scrm_shop")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Shop extends BaseDomain {
    private static final long serialVersionUID = -3583876027095491412L;
    private String name;
    private String type;

    @Transient
    private Integer totalOrders;//累计下单量

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
    public Integer getTotalOrders() {
        return totalOrders;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
    public void setTotalOrders(Integer totalOrders) {
        this.totalOrders = totalOrders;
    }

    @Override
    public String toString() {
        return "Shop(name=" + this.getName() + ", type=" + this.getType() + ", totalOrders=" + this.getTotalOrders() +  ")";
    }
}
