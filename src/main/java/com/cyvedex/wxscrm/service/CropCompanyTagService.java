/*
 * Keeps a company's tag list in step with a submitted list by soft deletion. Every tag of the
 * company is first marked deleted; submitted entries with a known id are then revived, renamed and
 * re-sorted, and entries without an id are inserted as new tags. Sort numbers follow submission
 * order, highest first, and only live tags are read back by selectListByCompanyId.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropCompanyTag;
import com.cyvedex.wxscrm.model.request.CropCompanyTagRequest;
import com.cyvedex.wxscrm.persistence.CropCompanyTagMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CropCompanyTagService extends CrudService<CropCompanyTag> {

    @Autowired
    private CropCompanyTagMapper mapper;

    @Override
    public CrudMapper<CropCompanyTag> getMapper() {
        return mapper;
    }

    /**
     * Only tags not marked deleted, highest sortNumber first.
     */
    public List<CropCompanyTag> selectListByCompanyId(String companyId){
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("isDeleted",false);
        criteria.eq("companyId",companyId);
        criteria.orderBy("sortNumber DESC");
        return this.mapper.selectList(criteria);
    }

    /**
     * Transactional so marking every tag deleted and reviving or inserting the submitted ones
     * commit or roll back together.
     */
    @Transactional
    public void refreshCompanyTag(List<CropCompanyTagRequest> tagRequestList, String companyId, String appId) {
        if(Checker.listIsEmpty(tagRequestList)) {
            updateDeletedByCompanyId(companyId);
            return;
        }
        // Must be read before the soft delete below, because the query skips deleted tags and
        // would then return nothing.
        Map<String, CropCompanyTag> tagMap = selectMapByCompanyId(companyId);
        updateDeletedByCompanyId(companyId);
        List<CropCompanyTag> newTagList = new ArrayList<>();
        // Counts down only for inserted or revived entries: requests [new, unknown id, known id]
        // get 3, no number, then 2.
        int sortNumber = tagRequestList.size();
        for (CropCompanyTagRequest tagRequest : tagRequestList) {
            String tagId = tagRequest.getId();
            if(StringUtil.isBlank(tagId)) {
                CropCompanyTag tag = new CropCompanyTag();
                BaseDomainUtil.initBaseDomain(tag, appId);
                tag.setCompanyId(companyId);
                tag.setPhraseQuantity(0);
                tag.setSortNumber(sortNumber --);
                tag.setName(tagRequest.getName());
                newTagList.add(tag);
            } else if(tagMap.containsKey(tagId)) {
                // Selective update: only id, name, sort number, the deleted flag and update time
                // are written; other columns keep their values.
                CropCompanyTag param = new CropCompanyTag();
                param.setId(tagId);
                param.setIsDeleted(false);
                param.setName(tagRequest.getName());
                param.setSortNumber(sortNumber --);
                param.setUpdateTime(new Date());
                mapper.updateSelective(param);
            }
        }
        if(Checker.listNotEmpty(newTagList)) {
            mapper.insertBatch(newTagList);
        }
    }

    private Map<String, CropCompanyTag> selectMapByCompanyId(String companyId) {
        List<CropCompanyTag> list = selectListByCompanyId(companyId);
        Map<String, CropCompanyTag> map = new HashMap<>();
        if(Checker.listNotEmpty(list)) {
            for (CropCompanyTag e : list) {
                map.put(e.getId(), e);
            }
        }
        return map;
    }

    /**
     * Marks every tag of the company, including tags already deleted.
     */
    private void updateDeletedByCompanyId(String companyId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("companyId",companyId);
        criteria.set("isDeleted", true);
        this.mapper.updateSelective(criteria);
    }

}
