/*
 * Manages the link rows between a speechcraft and its groups, keyed by speechcraftId, so one
 * speechcraft's links can be listed or all removed at once.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.SpeechcraftBelongGroup;
import com.cyvedex.wxscrm.persistence.SpeechcraftBelongGroupMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SpeechcraftBelongGroupService extends CrudService<SpeechcraftBelongGroup> {
	
	@Autowired
	private SpeechcraftBelongGroupMapper mapper;

	@Override
	public CrudMapper<SpeechcraftBelongGroup> getMapper() {
		return mapper;
	}
	
	public List<SpeechcraftBelongGroup> selectListBySpeechcraftId(String speechcraftId){
		return mapper.selectList(JpaCriteria.builder().eq("speechcraftId", speechcraftId));
	}

	/**
	 * Returns the number of deleted rows. SpeechcraftService.update calls this before reinserting
	 * links, so the group set is replaced rather than merged.
	 */
	public int deleteBySpeechcraftId(String speechcraftId) {
		return mapper.delete(JpaCriteria.builder().eq("speechcraftId", speechcraftId));
	}
}
