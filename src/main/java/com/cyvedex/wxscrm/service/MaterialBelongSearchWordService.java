/*
 * Stores the search words linked to materials. It reads the current app's undeleted words or words
 * by an id list, and deletes every word of one material.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MaterialBelongSearchWord;
import com.cyvedex.wxscrm.persistence.MaterialBelongSearchWordMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialBelongSearchWordService extends BaseService<MaterialBelongSearchWord> {

    @Autowired
    private MaterialBelongSearchWordMapper mapper;

    @Override
    public CrudMapper<MaterialBelongSearchWord> getMapper() {
        return mapper;
    }

    public List<MaterialBelongSearchWord> selectListAll(){
        // Scoped to the app id from BaseService.getAppId and to rows that are not soft-deleted.
        return mapper.selectList(JpaCriteria.builder()
                .eq("appId",getAppId())
                .eq("isDeleted",false)
        );
    }

    public List<MaterialBelongSearchWord> selectListByIds(List<String> idList){
        // The id list must not be null; no app or deletion filter applies here.
        return mapper.selectList(JpaCriteria.builder()
                .in("id",idList.toArray())
        );
    }

    public Integer deleteByMaterialId(String materialId){
        return mapper.delete(JpaCriteria.builder().eq("materialId",materialId));
    }

}
