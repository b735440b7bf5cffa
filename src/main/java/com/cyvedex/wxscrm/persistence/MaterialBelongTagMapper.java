package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialBelongTag;

/**
 * 企业素材库 - 归属时使用的标签
 *
 */
@MyBatisJpaMapper
public interface MaterialBelongTagMapper extends CrudMapper<MaterialBelongTag> {
    
}
