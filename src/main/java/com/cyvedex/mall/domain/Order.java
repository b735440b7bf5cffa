/*
 * Lombok generates the accessors for this mall_order row, which adds a name, an order number, a
 * member id and an integer total to the BaseDomain columns.
 */
package com.cyvedex.mall.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A (sub-)order of the mall.
 */
@Getter
@Setter
@Table(name = "mall_order")
public class Order extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String orderNo;
    private String memberId;
    private Integer totalAmount;
}
