/*
 * MyBatis mapper for SopMissionCustomer with no methods beyond those inherited from the generic
 * CrudMapper.
 */
package com.cyvedex.wxscrm.persistence.sop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.sop.SopMissionCustomer;

@MyBatisJpaMapper
public interface SopMissionCustomerMapper extends CrudMapper<SopMissionCustomer> {
	
}
