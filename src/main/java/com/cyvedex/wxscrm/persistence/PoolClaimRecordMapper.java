/*
 * Declares the MyBatis mapper for PoolClaimRecord rows, with only CrudMapper's inherited
 * operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.PoolClaimRecord;

@MyBatisJpaMapper
public interface PoolClaimRecordMapper extends CrudMapper<PoolClaimRecord> {
}
