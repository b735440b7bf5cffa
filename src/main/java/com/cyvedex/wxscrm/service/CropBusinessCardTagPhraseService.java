/*
 * Records a member's phrase on a business card tag and keeps the tag's phrase quantity in step.
 * phrase deletes any existing row for the member and tag before inserting a new one. Both it and
 * the public cancel path then ask the tag mapper to update that tag's phrase quantity.
 * selectPhrasedMapByTagList reports, for each tag of a card, whether the member has phrased it.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;
import com.cyvedex.wxscrm.domain.CropBusinessCardTagPhrase;
import com.cyvedex.wxscrm.persistence.CropBusinessCardTagMapper;
import com.cyvedex.wxscrm.persistence.CropBusinessCardTagPhraseMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardTagPhraseService extends CrudService<CropBusinessCardTagPhrase> {
    @Autowired
    private CropBusinessCardTagPhraseMapper mapper;
    @Autowired
    private CropBusinessCardTagMapper tagMapper;

    @Override
    public CrudMapper<CropBusinessCardTagPhrase> getMapper() {
        return mapper;
    }

    /**
     * Deleting before inserting means that phrasing the same tag twice leaves one row, not two.
     * The quantity update runs after the insert, so it sees the new row.
     */
    public void phrase(String memberId, String businessCardTagId, String appId){
        cancel(memberId,businessCardTagId);
        CropBusinessCardTagPhrase phrase = new CropBusinessCardTagPhrase();
        phrase.setAppId(appId);
        phrase.setBusinessCardTagId(businessCardTagId);
        phrase.setCreateTime(new Date());
        phrase.setId(SequenceUtil.createUuid());
        phrase.setMemberId(memberId);
        mapper.insert(phrase);
        tagMapper.updatePhraseQuantity(businessCardTagId);
    }

    /**
     * Private, so each removal path outside this class goes through cancelAndUpdatePhraseQuantity
     * and also refreshes the count.
     */
    private void cancel(String memberId, String businessCardTagId){
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("businessCardTagId",businessCardTagId);
        criteria.eq("memberId",memberId);
        mapper.delete(criteria);
    }

    public void cancelAndUpdatePhraseQuantity(String memberId, String businessCardTagId) {
        cancel(memberId, businessCardTagId);
        tagMapper.updatePhraseQuantity(businessCardTagId);
    }

    /**
     * Every tag starts as false, and tags with a phrase row for the member flip to true. For tags
     * A, B and C with a row only for B, the result is {A=false, B=true, C=false}. getByMember
     * calls this only with a non-empty list and a non-blank memberId.
     */
    public Map<String, Boolean> selectPhrasedMapByTagList(String memberId, List<CropBusinessCardTag> tagDbList) {
        String[] tagIdArray = new String[tagDbList.size()];
        int index = 0;
        for (CropBusinessCardTag tagDb : tagDbList) {
            tagIdArray[index++] = tagDb.getId();
        }
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("memberId",memberId);
        criteria.in("businessCardTagId",tagIdArray);
        List<CropBusinessCardTagPhrase> phraseList = mapper.selectList(criteria);
        Map<String, Boolean> phrasedBusinessCardIdMap = new HashMap<>();
        for (CropBusinessCardTag tagDb : tagDbList) {
            phrasedBusinessCardIdMap.put(tagDb.getId(),false);
        }
        if(Checker.listNotEmpty(phraseList)){
            for (CropBusinessCardTagPhrase phrase : phraseList) {
                phrasedBusinessCardIdMap.put(phrase.getBusinessCardTagId(),true);
            }
        }
        return phrasedBusinessCardIdMap;
    }
}
