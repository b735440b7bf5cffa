/*
 * A mapper for ClaimRecord that declares no methods beyond the inherited CrudMapper ones.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.ClaimRecord;

@MyBatisJpaMapper
public interface ClaimRecordMapper extends CrudMapper<ClaimRecord> {
	
}
