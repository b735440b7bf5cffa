/*
 * Saves crop numbers together with their group links. insert and update first write the crop
 * number through the base service. Only when exactly one row was affected do they write a
 * CropNoBelongGroup row for each group in the crop number's group list. update first deletes all
 * existing links of the crop number, so the given list replaces the stored links. Each method runs
 * in one transaction, so an unchecked exception while writing links also undoes the crop number
 * change.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.CropNo;
import com.cyvedex.wxscrm.domain.CropNoBelongGroup;
import com.cyvedex.wxscrm.domain.CropNoGroup;
import com.cyvedex.wxscrm.model.response.CropNoResponse;
import com.cyvedex.wxscrm.persistence.CropNoMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CropNoService extends BaseService<CropNo> {

	@Autowired
	private CropNoMapper mapper;
	@Autowired
	private CropNoBelongGroupService cropNoBelongGroupService;
	
	@Override
	public CrudMapper<CropNo> getMapper() {
		return mapper;
	}

	public List<CropNoResponse> page(Page page) {
		return mapper.page(page);
	}

	@Override
	@Transactional
	public int insert(CropNo cropNo) {
		int result = super.insert(cropNo);
		// A result other than 1 leaves the links untouched and is returned as is.
		if(result == 1) {
			List<CropNoGroup> cropNoGroupList = cropNo.getCropNoGroupList();
			if(cropNoGroupList != null && cropNoGroupList.size() > 0) {
				for(CropNoGroup group : cropNoGroupList) {
					CropNoBelongGroup belongGroup = new CropNoBelongGroup();
					// Only the group's id is used, and each link gets a newly generated id.
					belongGroup.setGroupId(group.getId());
					belongGroup.setCropNoId(cropNo.getId());
					belongGroup.setId(GuidGenerator.generate());
					cropNoBelongGroupService.insert(belongGroup);
				}
			}
			
		}
		return result;
	}
	
	@Override
	@Transactional
	public int update(CropNo cropNo) {
		int result = super.update(cropNo);
		if(result == 1) {
			// Links are removed even when the new group list is null or empty, so such an update
			// leaves the crop number with no group.
			cropNoBelongGroupService.deleteByCropNoId(cropNo.getId());
			List<CropNoGroup> cropNoGroupList = cropNo.getCropNoGroupList();
			if(cropNoGroupList != null && cropNoGroupList.size() > 0) {
				for(CropNoGroup group : cropNoGroupList) {
					CropNoBelongGroup belongGroup = new CropNoBelongGroup();
					belongGroup.setGroupId(group.getId());
					belongGroup.setCropNoId(cropNo.getId());
					belongGroup.setId(GuidGenerator.generate());
					cropNoBelongGroupService.insert(belongGroup);
				}
			}
		}
		return result;
	}
}
