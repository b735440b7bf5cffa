/*
 * Adds a PersonalTag lookup for one customerId and userId pair, plus a paged customer read and a
 * batch group lookup, to the CrudMapper operations for CustomerBelongPersonalTag.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerBelongPersonalTag;
import com.cyvedex.wxscrm.domain.PersonalTag;
import com.cyvedex.wxscrm.model.response.CustomerGroupResponse;
import com.cyvedex.wxscrm.model.response.CustomerResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerBelongPersonalTagMapper extends CrudMapper<CustomerBelongPersonalTag> {
	/**
	 * Both ids are bound by name, so the mapped SQL must use customerId and userId.
	 */
	List<PersonalTag> selectListTagByCustomerIdAndUserId(
			@Param("customerId") String customerId, 
			@Param("userId") String userId);

	/**
	 * These two signatures and their return types match pageCustomer and
	 * selectListGroupByCustomerIdList in CustomerBelongGroupMapper. The mapped SQL here is its
	 * own.
	 */
	List<CustomerResponse> pageCustomer(Page page);
	
	List<CustomerGroupResponse> selectListGroupByCustomerIdList(List<String> customerIdList);
}
