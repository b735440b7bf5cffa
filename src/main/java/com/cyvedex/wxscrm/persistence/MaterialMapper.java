/*
 * MyBatis mapper for Material with inherited CRUD and one paged read.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.model.response.MaterialResponse;

import java.util.List;

/**
 * <p>Title: MaterialMapper</p>
 */
@MyBatisJpaMapper
public interface MaterialMapper extends CrudMapper<Material> {

    /**
     * Rows come back as MaterialResponse, not as the Material entity.
     */
    List<MaterialResponse> page(Page page);
}
