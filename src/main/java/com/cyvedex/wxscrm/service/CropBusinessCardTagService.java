/*
 * Maintains the ordered tag list on a user's card introduction, using soft deletion.
 * selectListByUserId returns the live tags with the highest sortNumber first.
 * refreshIntroductionTag replaces the whole list from a request in one transaction. It
 * soft-deletes every tag of the user, revives and renames the requested ids that were live, and
 * batch-inserts the entries without an id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;
import com.cyvedex.wxscrm.model.request.CropBusinessCardTagRequest;
import com.cyvedex.wxscrm.persistence.CropBusinessCardTagMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CropBusinessCardTagService extends CrudService<CropBusinessCardTag> {
    @Autowired
    private CropBusinessCardTagMapper mapper;

    @Override
    public CrudMapper<CropBusinessCardTag> getMapper() {
        return mapper;
    }

    public List<CropBusinessCardTag> selectListByUserId(String userId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("isDeleted", false);
        criteria.eq("userId", userId);
        criteria.orderBy("sortNumber DESC");
        return mapper.selectList(criteria);
    }

    @Transactional
    public void refreshIntroductionTag(List<CropBusinessCardTagRequest> tagRequestList, String userId,String appId) {
        // A null or empty request removes all of the user's tags.
        if (Checker.listIsEmpty(tagRequestList)) {
            updateDeletedByUserId(userId);
            return;
        }
        // Must be read before the soft delete. selectListByUserId filters on isDeleted=false, so
        // reading afterwards would find nothing and every existing id would be skipped.
        Map<String, CropBusinessCardTag> tagMap = selectMapByUserId(userId);

        // Tags left out of the request stay deleted, since only requested ids are revived below.
        updateDeletedByUserId(userId);

        List<CropBusinessCardTag> newTagList = new ArrayList<>();
        // Counts down from the request size, so request order matches the descending sort used on
        // read. Ids that are not among the user's live tags are skipped without using a number:
        // the request [new, unknown id, new] gets 3 and 2.
        int sortNumber = tagRequestList.size();
        for (CropBusinessCardTagRequest tagRequest : tagRequestList) {
            String tagId = tagRequest.getId();
            if (StringUtil.isBlank(tagId)) {
                CropBusinessCardTag tag = new CropBusinessCardTag();
                BaseDomainUtil.initBaseDomain(tag, appId);
                tag.setName(tagRequest.getName());
                tag.setUserId(userId);
                tag.setPhraseQuantity(0);
                tag.setSortNumber(sortNumber--);
                newTagList.add(tag);
            } else {
                if (tagMap.containsKey(tagId)) {
                    // updateSelective writes only the fields set here, so the tag's phrase
                    // quantity and other columns are kept.
                    CropBusinessCardTag param = new CropBusinessCardTag();
                    param.setId(tagId);
                    param.setIsDeleted(false);
                    param.setName(tagRequest.getName());
                    param.setSortNumber(sortNumber--);
                    param.setUpdateTime(new Date());
                    mapper.updateSelective(param);
                }
            }
        }
        // New tags are collected and inserted in one batch, and only when at least one exists.
        if (Checker.listNotEmpty(newTagList)) {
            mapper.insertBatch(newTagList);
        }

    }

    private Map<String, CropBusinessCardTag> selectMapByUserId(String userId) {
        List<CropBusinessCardTag> list = selectListByUserId(userId);
        Map<String, CropBusinessCardTag> map = new HashMap<>();
        if (Checker.listNotEmpty(list)) {
            for (CropBusinessCardTag e : list) {
                map.put(e.getId(), e);
            }
        }
        return map;
    }

    private void updateDeletedByUserId(String userId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("userId", userId);
        criteria.set("isDeleted", true);
        mapper.updateSelective(criteria);
    }
}
