/*
 * Stores material-to-tag links and adds only a delete of every link of one material, which returns
 * the number of rows removed.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MaterialBelongTag;
import com.cyvedex.wxscrm.persistence.MaterialBelongTagMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialBelongTagService extends BaseService<MaterialBelongTag> {

    @Autowired
    private MaterialBelongTagMapper mapper;

    @Override
    public CrudMapper<MaterialBelongTag> getMapper() {
        return mapper;
    }

    public int deleteByMaterialId(String materialId){
        return mapper.delete(JpaCriteria.builder().eq("materialId", materialId));
    }
}
