/*
 * MyBatis mapper for KnowledgeAnswer with inherited CRUD and a single-result lookup by keyword.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.KnowledgeAnswer;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface KnowledgeAnswerMapper extends CrudMapper<KnowledgeAnswer> {
    /**
     * Returns one entity, so MyBatis throws if more than one row matches.
     */
    KnowledgeAnswer selectByKeyword(@Param("keyword") String keyword);
}
