/*
 * MyBatis mapper for CustomerClueSourceDataByDay with no methods of its own, so any persistence
 * goes through the inherited CrudMapper operations.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceDataByDay;

@MyBatisJpaMapper
public interface CustomerClueSourceDataByDayMapper extends CrudMapper<CustomerClueSourceDataByDay> {
	
}
