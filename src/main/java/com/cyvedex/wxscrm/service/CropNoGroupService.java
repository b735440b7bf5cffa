/*
 * Service for crop number groups over CropNoGroupMapper. It adds two lookups by crop number, both
 * passed straight to mapper queries: the groups of one crop number, and group response rows for a
 * list of crop numbers.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.CropNoGroup;
import com.cyvedex.wxscrm.model.response.CropNoGroupResponse;
import com.cyvedex.wxscrm.persistence.CropNoGroupMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropNoGroupService extends BaseService<CropNoGroup> {

	@Autowired
	private CropNoGroupMapper mapper;
	
	@Override
	public CrudMapper<CropNoGroup> getMapper() {
		return mapper;
	}

	public List<CropNoGroup> selectListByCropNoId(String cropNoId){
		return mapper.selectListByCropNoId(cropNoId);
	}

	public List<CropNoGroupResponse> selectListByCropNoIdList(List<String> cropNoIdList){
		return mapper.selectListByCropNoIdList(cropNoIdList);
	}
}
