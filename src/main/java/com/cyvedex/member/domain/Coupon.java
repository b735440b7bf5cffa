/*
 * Lombok-generated entity for a coupon row; it adds a rule id, member id, title, receive-way
 * string and integer status to the BaseDomain columns.
 */
package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A coupon a member holds.
 */
@Getter
@Setter
@Table(name = "coupon")
public class Coupon extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String ruleId;
    private String memberId;
    private String title;
    private String receiveWay;
    private Integer status;
}
