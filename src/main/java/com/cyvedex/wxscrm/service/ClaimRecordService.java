/*
 * Spring service for claim records: it hands the injected ClaimRecordMapper to BaseService, so
 * every inherited CRUD operation runs against that mapper.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.ClaimRecord;
import com.cyvedex.wxscrm.persistence.ClaimRecordMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClaimRecordService extends BaseService<ClaimRecord> {

	@Autowired
	private ClaimRecordMapper mapper;
	
	@Override
	public CrudMapper<ClaimRecord> getMapper() {
		return mapper;
	}

}
