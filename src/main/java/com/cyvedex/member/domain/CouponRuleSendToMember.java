package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * Coupons kept for a customer (by unionId) until he becomes a member.
 */
@Getter
@Setter
@Table(name = "coupon_rule_send_to_member")
public class CouponRuleSendToMember extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String ruleId;
    private String title;
    private String unionId;
    private Integer quantity;
    private Integer receiveStatus;
    private String receiveWay;
}
