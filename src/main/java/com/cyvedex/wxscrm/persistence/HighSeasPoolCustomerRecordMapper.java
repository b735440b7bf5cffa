package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.HighSeasPoolCustomerRecord;

/**
 * 公海池客户 - 流转到公海池流转记录
 *
 */
@MyBatisJpaMapper
public interface HighSeasPoolCustomerRecordMapper extends CrudMapper<HighSeasPoolCustomerRecord> {
    
}
