/*
 * Declares the MyBatis mapper for RecoveryRuleInfo rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.RecoveryRuleInfo;

@MyBatisJpaMapper
public interface RecoveryRuleInfoMapper extends CrudMapper<RecoveryRuleInfo> {
}
