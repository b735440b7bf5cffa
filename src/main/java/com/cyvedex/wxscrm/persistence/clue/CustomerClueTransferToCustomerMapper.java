/*
 * MyBatis mapper for CustomerClueTransferToCustomer that adds one aggregate query whose rows come
 * back as Bootmap values.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueTransferToCustomer;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerClueTransferToCustomerMapper extends CrudMapper<CustomerClueTransferToCustomer> {
	
	/**
	 * Takes a single day as a String together with appId, not a start and end range.
	 */
	List<Bootmap> countQuantityGroupByUserId(@Param("day") String day, @Param("appId") String appId);
}
