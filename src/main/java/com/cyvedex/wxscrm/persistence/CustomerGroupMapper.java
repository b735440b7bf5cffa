/*
 * Declares the data-access interface for CustomerGroup records, with only CrudMapper's operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerGroup;

@MyBatisJpaMapper
public interface CustomerGroupMapper extends CrudMapper<CustomerGroup> {
	
}
