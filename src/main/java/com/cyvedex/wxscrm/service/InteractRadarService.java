/*
 * Saves interaction radars together with their behavior-tag links. insert and update run the base
 * write and then rebuild the BusinessBelongBehaviorTag rows from the radar's behaviorTagList. Both
 * steps share one transaction, so a runtime exception while writing the links rolls back the radar
 * write as well.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.InteractRadar;
import com.cyvedex.wxscrm.persistence.InteractRadarMapper;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InteractRadarService extends BaseService<InteractRadar> {

    @Autowired
    private InteractRadarMapper mapper;

    @Autowired
    private BusinessBelongBehaviorTagService businessBelongBehaviorTagService;

    @Override
    public CrudMapper<InteractRadar> getMapper() {
        return mapper;
    }

    /**
     * Builds one link per tag with a fresh GUID, the tag id and the radar id. The tag's
     * businessScore is copied only when non-null, so otherwise the link keeps its default score. A
     * null or empty list inserts nothing.
     */
    private void saveBusinessBehaviorTag(InteractRadar interactRadar){
        String interactRadarId = interactRadar.getId();
        List<BehaviorTag> behaviorTagList = interactRadar.getBehaviorTagList();
        if (behaviorTagList != null && behaviorTagList.size() > 0) {
            List<BusinessBelongBehaviorTag> businessTagList = new LinkedList<>();
            for (BehaviorTag tag : behaviorTagList) {
                BusinessBelongBehaviorTag bt = new BusinessBelongBehaviorTag();
                bt.setBehaviorTagId(tag.getId());
                bt.setBusinessId(interactRadarId);
                bt.setId(GuidGenerator.generate());
                if (tag.getBusinessScore() != null) {
                    bt.setScore(tag.getBusinessScore());
                }
                businessTagList.add(bt);
            }
            businessBelongBehaviorTagService.insertBatch(businessTagList);
        }
    }

    @Transactional
    @Override
    public int insert(InteractRadar interactMeet) {
        int result = super.insert(interactMeet);
        this.saveBusinessBehaviorTag(interactMeet);
        return result;
    }

    @Transactional
    @Override
    public int update(InteractRadar interactMeet) {
        int result = super.update(interactMeet);
        // Existing links are deleted before the new ones are written, so an update whose tag list
        // is null or empty leaves the radar with no tags at all.
        businessBelongBehaviorTagService.deleteByBusinessId(interactMeet.getId());
        saveBusinessBehaviorTag(interactMeet);
        return result;
    }

}
