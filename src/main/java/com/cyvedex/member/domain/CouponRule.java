/*
 * Lombok-generated entity for a coupon_rule row; beyond the BaseDomain columns it holds only a
 * rule name and a coupon title.
 */
package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A kind of coupon members can receive.
 */
@Getter
@Setter
@Table(name = "coupon_rule")
public class CouponRule extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String ruleName;
    private String couponTitle;
}
