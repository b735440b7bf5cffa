/*
 * Stores knowledge-base answers. As an IMaterialService it can turn an answer's image, file or
 * video into a WeChat media ID before the answer is saved. Answers are looked up by keyword or by
 * parent knowledge id, and deleted by knowledge id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.KnowledgeAnswer;
import com.cyvedex.wxscrm.persistence.KnowledgeAnswerMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class KnowledgeAnswerService  extends BaseService<KnowledgeAnswer> implements IMaterialService<KnowledgeAnswer>{

    @Autowired
    private KnowledgeAnswerMapper mapper;

    @Override
    public CrudMapper<KnowledgeAnswer> getMapper() {
        return mapper;
    }

    public int saveList(List<KnowledgeAnswer> list){
        // Each item gets its media ID before the whole list is batch-inserted; the ID is null when
        // the upload yields none. A null list skips the loop and is handed to insertBatch as it
        // is.
        if(list != null){
            for (KnowledgeAnswer item : list) {
                item.setMediaId(getMediaId(item));
            }
        }
        return super.insertBatch(list);
    }
    /**
     * 根据知识库关键词查询回复
     * @param keyword
     * @return
     */
    public KnowledgeAnswer selectByKeyword(@Param("keyword") String keyword){
        return mapper.selectByKeyword(keyword);
    }

    /**
     * 根据知识库编号删除
     * @param knowledgeId
     */
    public int deleteByKnowledgeId(String knowledgeId){
        return mapper.delete(JpaCriteria.builder()
                .eq("knowledgeId",knowledgeId));
    }

    /**
     * 根据知识库编号获取回复内容
     * @param knowledgeIdList
     * @return
     */
    public List<KnowledgeAnswer> selectListByKnowledgeIds(List<String> knowledgeIdList){
        // The id list must not be null because it is turned into an array. Answers of all the
        // given entries come back in one list ordered by sequence ascending.
        return mapper.selectList(JpaCriteria.builder()
                .in("knowledgeId",knowledgeIdList.toArray())
                .orderBy("sequence asc")
        );
    }

}
