/*
 * Record of table customer_bind_member pairing a member name with a customer's userId; Lombok
 * generates its getters, setters and toString, and it extends BaseDomain with no @Id here.
 */
package com.cyvedex.wxscrm.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 客户绑定的淘宝会员名
 */
@Getter
@Setter
@ToString
@Table(name = "customer_bind_member")
public class CustomerBindMember extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * 会员名
     */
    private String name;

    /**
     * 客户id
     */
    private String userId;
}
