/*
 * Exposes the inherited CrudService operations for customer tag records by handing CrudService
 * their mapper; it adds no logic of its own.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.UnScrmCustomerTag;
import com.cyvedex.wxscrm.persistence.UnScrmCustomerTagMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnScrmCustomerTagService extends CrudService<UnScrmCustomerTag>{

	@Autowired
	private UnScrmCustomerTagMapper mapper;
	
	@Override
	public CrudMapper<UnScrmCustomerTag> getMapper() {
		return mapper;
	}

}
