package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;

/**
 * 素材海报子表样式
 *
 */
@MyBatisJpaMapper
public interface MaterialPosterSubStyleMapper extends CrudMapper<MaterialPosterSubStyle> {
    
}
