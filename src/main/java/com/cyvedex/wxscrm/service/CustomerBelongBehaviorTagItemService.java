/*
 * Service for customer behavior tag items on top of BaseService. Its one extra method passes a
 * list of business values and a customer id to a mapper query and returns the results as generic
 * Bootmap rows.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTagItem;
import com.cyvedex.wxscrm.persistence.CustomerBelongBehaviorTagItemMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerBelongBehaviorTagItemService extends BaseService<CustomerBelongBehaviorTagItem> {

	@Autowired
	private CustomerBelongBehaviorTagItemMapper mapper;
	
	@Override
	public CrudMapper<CustomerBelongBehaviorTagItem> getMapper() {
		return mapper;
	}
	
	public List<Bootmap> getQuantityByEvery(List<String> businessList,String customerId){
		return mapper.getQuantityByEvery(businessList, customerId);
	}

}
