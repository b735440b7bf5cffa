/*
 * Adds group lookups for one cropNo id or for a list of them to the CrudMapper operations for
 * CropNoGroup.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropNoGroup;
import com.cyvedex.wxscrm.model.response.CropNoGroupResponse;

import java.util.List;

@MyBatisJpaMapper
public interface CropNoGroupMapper extends CrudMapper<CropNoGroup> {
	List<CropNoGroup> selectListByCropNoId(String cropNoId);
	
	/**
	 * This unannotated List is exposed to SQL under MyBatis's default collection names, not its
	 * Java name.
	 */
	List<CropNoGroupResponse> selectListByCropNoIdList(List<String> cropNoIdList);
}
