/*
 * Adds one read to the CrudMapper operations for CustomerBelongExternalProfile: the profiles of a
 * single customer.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;

import java.util.List;

@MyBatisJpaMapper
public interface CustomerBelongExternalProfileMapper extends CrudMapper<CustomerBelongExternalProfile> {
	/**
	 * The single unannotated String can be referenced by any name in the mapped SQL.
	 */
	List<CustomerBelongExternalProfile> selectListJoinProfileByCustomerId(String customerId);
}
