/*
 * Declares the MyBatis mapper for RecoveryRule rows, with only CrudMapper's inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.RecoveryRule;

@MyBatisJpaMapper
public interface RecoveryRuleMapper extends CrudMapper<RecoveryRule> {
}
