/*
 * Declares the MyBatis mapper for RecoveryDelay rows, with only CrudMapper's inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.RecoveryDelay;

@MyBatisJpaMapper
public interface RecoveryDelayMapper extends CrudMapper<RecoveryDelay> {
}
