/*
 * Maps MaterialTag rows on top of CrudMapper and adds one lookup of the tags tied to a single
 * material id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialTag;

import java.util.List;

@MyBatisJpaMapper
public interface MaterialTagMapper extends CrudMapper<MaterialTag> {

    List<MaterialTag> selectListByMaterialId(String materialId);
}
