package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;

/**
 * 素材海报子表
 *
 */
@MyBatisJpaMapper
public interface MaterialPosterSubMapper extends CrudMapper<MaterialPosterSub> {
    
}
