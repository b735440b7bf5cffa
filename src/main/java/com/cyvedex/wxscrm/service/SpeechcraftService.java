/*
 * Saves speechcraft materials together with their link rows for groups, behavior tags and search
 * words. insert and update pass the material through MaterialService.transformToRadar and set its
 * media id before writing it. They write the links only when exactly one row is affected, all
 * inside one transaction. update replaces each link set by deleting the old rows for the material
 * id before inserting the new ones.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.MaterialBelongSearchWord;
import com.cyvedex.wxscrm.domain.Speechcraft;
import com.cyvedex.wxscrm.domain.SpeechcraftBelongGroup;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;
import com.cyvedex.wxscrm.model.response.SpeechcraftResponse;
import com.cyvedex.wxscrm.persistence.SpeechcraftMapper;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SpeechcraftService extends BaseService<Speechcraft> implements IMaterialService<Speechcraft>{

	@Autowired
	private SpeechcraftMapper mapper;
	
	@Autowired
	private SpeechcraftBelongGroupService speechcraftBelongGroupService;
	
	@Autowired
	private BusinessBelongBehaviorTagService businessBelongBehaviorTagService;

	@Autowired
	private MaterialBelongSearchWordService materialBelongSearchWordService;
	
	@Autowired
	private MaterialService materialService;

	@Override
	public CrudMapper<Speechcraft> getMapper() {
		return mapper;
	}
	
	public List<SpeechcraftResponse> page(Page page) {
		return mapper.page(page);
	}

	@Override
	@Transactional
	public int insert(Speechcraft speechcraft) {
		// Runs before the id and media id are set, so transformToRadar sees the material as
		// submitted. The id is then generated here so that each link row below can carry it.
		materialService.transformToRadar(speechcraft);
		//保存冗余分组数据
		List<SpeechcraftGroup> speechcraftGroupList = speechcraft.getSpeechcraftGroupList();
		//设置素材id
		speechcraft.setId(GuidGenerator.generate());
		//设置mediaId
		speechcraft.setMediaId(getMediaId(speechcraft));
		//新增素材
		int result = super.insert(speechcraft);
		//如果新增成功
		if(result == 1) {
			//添加素材关联的分组数据
			for (SpeechcraftGroup group : speechcraftGroupList) {
				// The group list must not be null once the insert succeeds because it is iterated
				// without a check, and each group gets its own link row with a fresh id.
				SpeechcraftBelongGroup belongGroup = new SpeechcraftBelongGroup();
				belongGroup.setGroupId(group.getId());
				belongGroup.setSpeechcraftId(speechcraft.getId());
				belongGroup.setId(GuidGenerator.generate());
				speechcraftBelongGroupService.insert(belongGroup);
			}
			//保存标签组
			List<BehaviorTag> behaviorTagList = speechcraft.getBehaviorTagList();
			// A null or empty tag list simply writes no tag links.
			if(behaviorTagList != null && behaviorTagList.size() >0) {
				for (BehaviorTag tag : behaviorTagList) {
					BusinessBelongBehaviorTag belongTag = new BusinessBelongBehaviorTag();
					belongTag.setBusinessId(speechcraft.getId());
					belongTag.setBehaviorTagId(tag.getId());
					belongTag.setId(GuidGenerator.generate());
					businessBelongBehaviorTagService.insert(belongTag);
				}
			}

			// 添加关联关系
			if (StringUtils.isNotBlank(speechcraft.getSearchWordId())) {
				List<MaterialBelongSearchWord> wordList = new LinkedList<>();
				// Search word ids arrive as one underscore-joined string, so a_b_c becomes three
				// link rows written in one batch.
				String[] searchWordIds = speechcraft.getSearchWordId().split("_");
				for (String searchWordId: searchWordIds) {
					MaterialBelongSearchWord word = new MaterialBelongSearchWord();
					word.setId(GuidGenerator.generate());
					word.setSearchWordId(searchWordId);
					word.setMaterialId(speechcraft.getId());
					wordList.add(word);
				}
				materialBelongSearchWordService.insertBatch(wordList);
			}
		}
		return result;
	}

	@Override
	@Transactional
	public int update(Speechcraft speechcraft) {
		// No id is generated here, so the incoming speechcraft must already carry the id of the
		// row to change, and that id keys every delete below.
		materialService.transformToRadar(speechcraft);
		//保存冗余分组数据
		List<SpeechcraftGroup> speechcraftGroupList = speechcraft.getSpeechcraftGroupList();
		//设置mediaId
		speechcraft.setMediaId(getMediaId(speechcraft));
		//更新素材
		int result = super.update(speechcraft);
		//如果更新成功
		if(result == 1) {
			//添加素材关联的分组数据
			speechcraftBelongGroupService.deleteBySpeechcraftId(speechcraft.getId());
			// The old group links were removed just above, so an empty list leaves the speechcraft
			// with no groups. A null list throws and rolls back the transaction.
			for (SpeechcraftGroup group : speechcraftGroupList) {
				SpeechcraftBelongGroup belongGroup = new SpeechcraftBelongGroup();
				belongGroup.setGroupId(group.getId());
				belongGroup.setSpeechcraftId(speechcraft.getId());
				belongGroup.setId(GuidGenerator.generate());
				speechcraftBelongGroupService.insert(belongGroup);
			}
			//保存关联的行为标签组
			businessBelongBehaviorTagService.deleteByBusinessId(speechcraft.getId());
			List<BehaviorTag> behaviorTagList = speechcraft.getBehaviorTagList();
			if(behaviorTagList != null && behaviorTagList.size() >0) {
				for (BehaviorTag tag : behaviorTagList) {
					BusinessBelongBehaviorTag belongTag = new BusinessBelongBehaviorTag();
					belongTag.setBusinessId(speechcraft.getId());
					belongTag.setBehaviorTagId(tag.getId());
					belongTag.setId(GuidGenerator.generate());
					businessBelongBehaviorTagService.insert(belongTag);
				}
			}
			// Old search word links are deleted even when no new ids are given, so a blank
			// searchWordId clears them.
			materialBelongSearchWordService.deleteByMaterialId(speechcraft.getId());
			if (StringUtils.isNotBlank(speechcraft.getSearchWordId())) {
				List<MaterialBelongSearchWord> wordList = new LinkedList<>();
				String[] searchWordIds = speechcraft.getSearchWordId().split("_");
				for (String searchWordId: searchWordIds) {
					MaterialBelongSearchWord word = new MaterialBelongSearchWord();
					word.setId(GuidGenerator.generate());
					word.setSearchWordId(searchWordId);
					word.setMaterialId(speechcraft.getId());
					wordList.add(word);
				}
				materialBelongSearchWordService.insertBatch(wordList);
			}
		}
		return result;
	}
}
