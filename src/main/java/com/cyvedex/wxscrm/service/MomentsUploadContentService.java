/*
 * Service for the upload entries attached to moments content. It reads the entries for many
 * content ids at once in seqNum order. It also saves a new list of entries under one content id,
 * giving each a fresh id and a 1-based position before a single batch insert.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wxscrm.domain.MomentsUploadContent;
import com.cyvedex.wxscrm.persistence.MomentsUploadContentMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MomentsUploadContentService extends BaseService<MomentsUploadContent> {

    @Autowired
    private MomentsUploadContentMapper momentsUploadContentMapper;

    @Override
    public CrudMapper<MomentsUploadContent> getMapper() {
        return momentsUploadContentMapper;
    }

    public List<MomentsUploadContent> selectListByMomentsIdList(List<String> momentsIdList) {
        // Uses an in condition on momentsContentId and then orders every matched entry by seqNum
        // ascending, so entries of different contents come back mixed in one list.
        return momentsUploadContentMapper.selectList(JpaCriteria.builder()
                .in("momentsContentId", momentsIdList.toArray())
                .orderBy("seqNum asc")
        );
    }

    public void insertMomentsUploadContent(List<MomentsUploadContent> momentsUploadContentList, String momentsContentId) {
        // A null or empty list does nothing, and no batch insert is issued.
        if (momentsUploadContentList != null && momentsUploadContentList.size() > 0) {
            for(int index = 0; index < momentsUploadContentList.size(); index ++) {
                MomentsUploadContent momentsUploadContent = momentsUploadContentList.get(index);
                momentsUploadContent.setId(SequenceUtil.createUuid());
                momentsUploadContent.setMomentsContentId(momentsContentId);
                // Position follows list order starting at 1, so the third element gets seqNum 3.
                momentsUploadContent.setSeqNum(index + 1);
            }
            super.insertBatch(momentsUploadContentList);
        }
    }

}
