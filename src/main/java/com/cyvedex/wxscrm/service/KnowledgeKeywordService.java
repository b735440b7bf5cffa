/*
 * Stores the keywords of a knowledge entry and reads or deletes them by the parent knowledge id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.KnowledgeKeyword;
import com.cyvedex.wxscrm.persistence.KnowledgeKeywordMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class KnowledgeKeywordService extends BaseService<KnowledgeKeyword> {

    @Autowired
    private KnowledgeKeywordMapper mapper;

    @Override
    public CrudMapper<KnowledgeKeyword> getMapper() {
        return mapper;
    }

    /**
     * 根据知识库编号删除
     * @param knowledgeId
     */
    public int deleteByKnowledgeId(String knowledgeId){
        // Removes every keyword of one knowledge entry and returns the delete count;
        // KnowledgeService calls it before it re-inserts the full keyword list.
        return mapper.delete(JpaCriteria.builder()
                .eq("knowledgeId",knowledgeId));
    }

    /**
     * 根据知识库编号获取关键词
     * @param knowledgeIdList
     * @return
     */
    public List<KnowledgeKeyword> selectListByKnowledgeIds(List<String> knowledgeIdList){
        // The id list must not be null; the keywords come back ordered by the sequence
        // KnowledgeService numbers from 1.
        return mapper.selectList(JpaCriteria.builder()
                .in("knowledgeId",knowledgeIdList.toArray())
                .orderBy("sequence asc")
        );
    }
}
