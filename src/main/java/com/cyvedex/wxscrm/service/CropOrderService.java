/*
 * Plain CRUD service for orders: every operation comes from CrudService backed by CropOrderMapper,
 * and the class adds no logic of its own.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropOrder;
import com.cyvedex.wxscrm.persistence.CropOrderMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropOrderService extends CrudService<CropOrder> {

	@Autowired
	private CropOrderMapper mapper;
	
	@Override
	public CrudMapper<CropOrder> getMapper() {
		return mapper;
	}

}
