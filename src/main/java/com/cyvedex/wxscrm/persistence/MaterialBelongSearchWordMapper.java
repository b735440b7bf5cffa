package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialBelongSearchWord;

/**
 * 企业素材库 - 归属时使用的搜索词
 *
 */
@MyBatisJpaMapper
public interface MaterialBelongSearchWordMapper extends CrudMapper<MaterialBelongSearchWord> {
    
}
