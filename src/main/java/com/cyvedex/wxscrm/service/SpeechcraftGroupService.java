/*
 * Serves speechcraft groups organised under parent ids, with filtered paging and ordering by a
 * sequence number.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;
import com.cyvedex.wxscrm.persistence.SpeechcraftGroupMapper;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SpeechcraftGroupService extends BaseService<SpeechcraftGroup> {
	
	@Autowired
	private SpeechcraftGroupMapper mapper;

	@Override
	public CrudMapper<SpeechcraftGroup> getMapper() {
		return mapper;
	}
	
	@Override
	public List<SpeechcraftGroup> selectPage(Page page) {
		// Filters by name with like and by parentId with equality, then sorts by ascending
		// sequence before the base paging query runs.
		page.like("name").eq("parentId").orderBy("sequence asc");
		return super.selectPage(page);
	}
	
	public Integer getSequence(String parentId) {
		Integer result = super.select(JpaCriteria.builder().select("max(sequence)").eq("parentId", parentId), Integer.class);
		// New siblings go after the highest sequence, so a max of 3 gives 4. A parent with no
		// children makes max return null, which gives 1.
		return Optional.ofNullable(result).map(e -> e + 1).orElse(1);
	}

	public List<SpeechcraftGroup> selectListBySpeechcraftId(String speechcraftId) {
		return mapper.selectListBySpeechcraftId(speechcraftId);
	}
}
