/*
 * Data access for kept coupons, declaring nothing beyond the operations CrudMapper provides for
 * CouponRuleSendToMember.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.CouponRuleSendToMember;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface CouponRuleSendToMemberMapper extends CrudMapper<CouponRuleSendToMember> {
}
