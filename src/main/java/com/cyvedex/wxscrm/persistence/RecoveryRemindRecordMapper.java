/*
 * Declares the MyBatis mapper for RecoveryRemindRecord rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.RecoveryRemindRecord;

@MyBatisJpaMapper
public interface RecoveryRemindRecordMapper extends CrudMapper<RecoveryRemindRecord> {
}
