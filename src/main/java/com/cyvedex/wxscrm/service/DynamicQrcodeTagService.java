/*
 * Manages the tags attached to dynamic QR codes. It can delete all tags of one code, list tags for
 * several codes in sequence order, or list them through the mapper's join query.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.DynamicQrcodeTag;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeTagMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicQrcodeTagService extends BaseService<DynamicQrcodeTag> {
    
    @Autowired
    private DynamicQrcodeTagMapper mapper;
    
    @Override
    public CrudMapper<DynamicQrcodeTag> getMapper() {
        return mapper;
    }

    /**
     * Removes every tag row of the given code and returns the number deleted.
     */
    public int deleteByDynamicQrcodeId(String dynamicQrcodeId) {
        return mapper.delete(JpaCriteria.builder().eq("dynamicQrcodeId", dynamicQrcodeId));
    }

    public List<DynamicQrcodeTag> selectListByDynamicQrcodeIds(List<String> dynamicQrcodeIdList) {
        return mapper.selectList(JpaCriteria.builder().in("dynamicQrcodeId", dynamicQrcodeIdList.toArray()).orderBy("sequence asc"));
    }

    /**
     * Same codes as selectListByDynamicQrcodeIds, but through the mapper's join query, whose
     * columns and order are set there.
     */
    public List<DynamicQrcodeTag> selectJoinListByDynamicQrcodeIds(List<String> dynamicQrcodeIdList) {
        return mapper.selectJoinListByDynamicQrcodeIds(dynamicQrcodeIdList);
    }
}
