package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.KnowledgeKeyword;

/**
 * <p>Title: KnowledgeKeywordMapper</p>
 */
@MyBatisJpaMapper
public interface KnowledgeKeywordMapper extends CrudMapper<KnowledgeKeyword> {

}
