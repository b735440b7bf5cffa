/*
 * Coupon data access, with every operation inherited from CrudMapper typed to Coupon.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.Coupon;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface CouponMapper extends CrudMapper<Coupon> {
}
