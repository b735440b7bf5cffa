/*
 * Data access for CouponRule rows; all of its operations are inherited from CrudMapper.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface CouponRuleMapper extends CrudMapper<CouponRule> {
}
