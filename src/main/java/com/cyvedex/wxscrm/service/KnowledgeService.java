/*
 * Maintains knowledge entries with their keyword and answer children. insert and update first run
 * insertOrUpdate, which replaces the child rows and fills searchKeyword, and only then write the
 * entry itself, all in one transaction. selectPage returns a reduced column set, filtered by a
 * like match on searchKeyword.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.Knowledge;
import com.cyvedex.wxscrm.domain.KnowledgeAnswer;
import com.cyvedex.wxscrm.domain.KnowledgeKeyword;
import com.cyvedex.wxscrm.persistence.KnowledgeMapper;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class KnowledgeService extends BaseService<Knowledge> {

    @Autowired
    private KnowledgeMapper mapper;
    @Autowired
    private KnowledgeKeywordService knowledgeKeywordService;
    @Autowired
    private KnowledgeAnswerService knowledgeAnswerService;

    @Override
    public CrudMapper<Knowledge> getMapper() {
        return mapper;
    }

    @Override
    public List<Knowledge> selectPage(Page page) {
        page.select("id, keywordName, createBy, createTime").like("searchKeyword");
        return super.selectPage(page);
    }

    @Transactional
    @Override
    public int insert(Knowledge knowledge) {
        // The id is generated before insertOrUpdate so the child rows can point at it.
        knowledge.setId(GuidGenerator.generate());
        insertOrUpdate(knowledge);
        return super.insert(knowledge);
    }

    @Transactional
    @Override
    public int update(Knowledge knowledge) {
        insertOrUpdate(knowledge);
        return super.update(knowledge);
    }

    /**
     * 新增或更新
     * @param knowledge
     */
    private void insertOrUpdate(Knowledge knowledge){

        //添加寻找字段
        List<String> searchKeywords = new LinkedList<>();
        // The search text joins keywordName, every keyword and every non-blank answer content with
        // a full-width comma. For example, keywordName "A", keywords "b" and "c" and answer
        // content "d" give "A，b，c，d". When a list is empty its stored rows stay, but they are left
        // out of the search text.
        searchKeywords.add(knowledge.getKeywordName());

        // Each non-empty child list replaces all stored children for this id, while a null or
        // empty list leaves the stored rows unchanged. Children get new GUIDs and a 1-based
        // sequence from their list position.
        String knowledgeId = knowledge.getId();
        List<KnowledgeKeyword> keywordList = knowledge.getKeywordList();
        List<KnowledgeAnswer> answerList = knowledge.getAnswerList();

        if (keywordList != null && keywordList.size() > 0){
            // 先删除
            knowledgeKeywordService.deleteByKnowledgeId(knowledgeId);

            List<KnowledgeKeyword> list = new LinkedList<>();
            for (int i=0;i<keywordList.size();i++){
                KnowledgeKeyword item = keywordList.get(i);
                item.setId(GuidGenerator.generate());
                item.setKnowledgeId(knowledgeId);
                item.setSequence(i+1);
                list.add(item);

                //添加寻找字段
                searchKeywords.add(item.getKeyword());
            }

            knowledgeKeywordService.insertBatch(list);
        }

        if (answerList != null && answerList.size() > 0){
            // 先删除
            knowledgeAnswerService.deleteByKnowledgeId(knowledgeId);

            List<KnowledgeAnswer> list = new LinkedList<>();
            for (int i=0;i<answerList.size();i++){
                KnowledgeAnswer item = answerList.get(i);
                item.setId(GuidGenerator.generate());
                item.setCreateTime(new Date());
                item.setKnowledgeId(knowledgeId);
                item.setSequence(i+1);
                // Each answer's material is uploaded to WeChat one at a time inside this
                // transaction, before the batch insert runs.
                item.setMediaId(knowledgeAnswerService.getMediaId(item));
                list.add(item);

                //添加寻找字段
                if (StringUtils.isNotBlank(item.getContent())){
                    // Answers with blank content add nothing to the search text.
                    searchKeywords.add(item.getContent());
                }
            }

            knowledgeAnswerService.insertBatch(list);
        }

        //添加知识库寻找字段
        knowledge.setSearchKeyword(StringUtils.join(searchKeywords,"，"));
    }
}
