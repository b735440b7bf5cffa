/*
 * Declares the MyBatis mapper for RecoveryRuleRelation rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.RecoveryRuleRelation;

@MyBatisJpaMapper
public interface RecoveryRuleRelationMapper extends CrudMapper<RecoveryRuleRelation> {
}
