/*
 * Service for material tags built on BaseService. It passes its mapper to the base class, looks up
 * the tags linked to one material, narrows paging by a name match in ascending sequence order, and
 * computes the next sequence value for a new tag.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MaterialTag;
import com.cyvedex.wxscrm.persistence.MaterialTagMapper;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialTagService extends BaseService<MaterialTag> {

    @Autowired
    private MaterialTagMapper mapper;

    @Override
    public CrudMapper<MaterialTag> getMapper() {
        return this.mapper;
    }

    /**
     * 根据素材Id查询所关联的标签
     * @param materialId 素材id
     */
    public List<MaterialTag> selectListByMaterialId(String materialId){
        return mapper.selectListByMaterialId(materialId);
    }

    @Override
    public List<MaterialTag> selectPage(Page page){
        // Adds a name match and ascending sequence order to the caller's page before the inherited
        // query runs, so the page object is changed in place.
        page.like("name").orderBy("sequence asc");
        return super.selectPage(page);
    }

    /**
     * 动态获取排序字段（当前最大排序值加一）
     * @param parentId 父级标签id
     */
    public Integer getSequence(String parentId){
        // Reads the largest sequence the base select covers and adds one. A null maximum, such as
        // when there are no rows, gives 1, and a maximum of 7 gives 8.
        JpaCriteria criteria = JpaCriteria.builder().select("max(sequence)");
        Integer result = super.select(criteria, Integer.class);
        return Optional.ofNullable(result).map(e -> e + 1).orElse(1);
    }

}
