/*
 * Reads BehaviorTag rows for one customer or a list of customers, matches a customer against
 * tag-id holders, and pages CustomerBelongBehaviorTagResponse rows. These sit on top of CrudMapper
 * for CustomerBelongBehaviorTag.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTag;
import com.cyvedex.wxscrm.model.interfaces.HasBehaviorTagId;
import com.cyvedex.wxscrm.model.response.CustomerBelongBehaviorTagResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerBelongBehaviorTagMapper extends CrudMapper<CustomerBelongBehaviorTag> {
	/**
	 * Each single unannotated argument can be referenced by any name in its mapped SQL. The List
	 * overload is exposed under MyBatis's default collection names.
	 */
	List<BehaviorTag> selectListByWxCustomerId(String wxCustomerId);
	
	List<BehaviorTag> selectListByCustomerIdList(List<String> customerIdList);

	List<BehaviorTag> selectListJoinGroupByCustomerId(String customerId);

	/**
	 * The list element type is only bounded by HasBehaviorTagId, so callers can pass any objects
	 * implementing it without first extracting the ids.
	 */
	List<CustomerBelongBehaviorTag> selectListByCustomerIdAndTagIdList(
			@Param("customerId") String customerId,
			@Param("tagIdList") List<? extends HasBehaviorTagId> tagIdList);
	
	List<CustomerBelongBehaviorTagResponse> page(Page page);
	
	/**
	 * Takes no arguments, so nothing from the caller narrows the result.
	 */
	List<CustomerBelongBehaviorTagResponse> selectListCustomerBehaviorTagToCrop();
	
	/**
	 * Returns plain id strings for one appId.
	 */
	List<String> selectCustomerId(@Param("appId") String appId);
}
