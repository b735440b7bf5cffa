/*
 * Manages links between crop numbers and groups, one row per cropNoId and groupId pair. pullCropNo
 * adds a set of crop numbers to a group. It first loads the links that already exist, so only the
 * missing pairs are inserted. Other methods select or delete links by crop number or by group and
 * crop number, or page and group crop numbers through custom mapper queries.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropNoBelongGroup;
import com.cyvedex.wxscrm.model.response.CropNoGroupResponse;
import com.cyvedex.wxscrm.model.response.CropNoResponse;
import com.cyvedex.wxscrm.persistence.CropNoBelongGroupMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropNoBelongGroupService extends CrudService<CropNoBelongGroup> {

	@Autowired
	private CropNoBelongGroupMapper mapper;
	
	@Override
	public CrudMapper<CropNoBelongGroup> getMapper() {
		return mapper;
	}

	public List<CropNoBelongGroup> selectListByCropNoId(String cropNoId){
		return mapper.selectList(JpaCriteria.builder().eq("cropNoId", cropNoId));
	}
	public int deleteByCropNoId(String cropNoId){
		return mapper.delete(JpaCriteria.builder().eq("cropNoId", cropNoId));
	}
	/**
	 * Returns the existing links of the group whose cropNoId is among the given ids.
	 */
	public List<CropNoBelongGroup> selectListByGroupIdAndCropNoIdList(String groupId, List<String> cropNoIdList){
		JpaCriteria criteria = JpaCriteria.builder().eq("groupId", groupId)
				.in("cropNoId", cropNoIdList.toArray());
		return mapper.selectList(criteria);
	}

	public int deleteByGroupIdAndCropNoId(String groupId, String cropNoId) {
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("groupId", groupId)
				.eq("cropNoId", cropNoId);
		return mapper.delete(criteria);
	}

	public List<CropNoResponse> pageCropNo(Page page) {
		return mapper.pageCropNo(page);
	}

	public List<CropNoGroupResponse> selectListGroupByCropNoIdList(List<String> cropNoIdList) {
		return mapper.selectListGroupByCropNoIdList(cropNoIdList);
	}

	/**
	 * Returns the number that insertBatch reports for the new links, or 0 when every requested
	 * crop number was already linked to the group.
	 */
	public int pullCropNo(String groupId, List<String> cropNoIdList) {
		List<CropNoBelongGroup> groupListDb = selectListByGroupIdAndCropNoIdList(groupId, cropNoIdList);
		Map<String, CropNoBelongGroup> map = new HashMap<>();
		//方便查询是否已经添加某条记录
		if (groupListDb!=null && groupListDb.size() >0 ) {
			// Keys the stored links by cropNoId for lookup; Collectors.toMap throws
			// IllegalStateException if two stored links of this group share a cropNoId.
			Map<String, CropNoBelongGroup> m = groupListDb.stream().collect(
					Collectors.toMap(CropNoBelongGroup::getCropNoId, e->e));
			map.putAll(m);
		}
		List<CropNoBelongGroup> insertList = new ArrayList<>();
		// For a group already linked to A, the input [A, B] gives insertList [B], so only B is
		// inserted.
		for(String cropNoId: cropNoIdList) {
			if (!map.containsKey(cropNoId)) {
				insertList.add(CropNoBelongGroup.of(cropNoId, groupId));
			}
		}
		if (insertList.size() >0) {
			return mapper.insertBatch(insertList);
		}
		return 0;
	}
}
