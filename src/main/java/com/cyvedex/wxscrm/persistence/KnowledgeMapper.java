package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Knowledge;

/**
 * <p>Title: KnowledgeMapper</p>
 */
@MyBatisJpaMapper
public interface KnowledgeMapper extends CrudMapper<Knowledge> {

}
