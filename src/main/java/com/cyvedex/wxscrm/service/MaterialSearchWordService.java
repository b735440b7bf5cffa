/*
 * Reads the search words attached to materials, either every non-deleted word of the current app
 * or a given set of ids, on top of the BaseService CRUD operations.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;
import com.cyvedex.wxscrm.persistence.MaterialSearchWordMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialSearchWordService extends BaseService<MaterialSearchWord> {

    @Autowired
    private MaterialSearchWordMapper mapper;

    @Override
    public CrudMapper<MaterialSearchWord> getMapper() {
        return mapper;
    }

    /**
     * getAppId comes from BaseService, so results are limited to the caller's app and leave out
     * soft-deleted words.
     */
    public List<MaterialSearchWord> selectListAll(){
        return mapper.selectList(JpaCriteria.builder().eq("appId",getAppId()).eq("isDeleted",false));
    }

    /**
     * There is no appId or isDeleted filter here: any word whose id is passed is returned, deleted
     * or not.
     */
    public List<MaterialSearchWord> selectListByIds(List<String> idList){
        return mapper.selectList(JpaCriteria.builder().in("id",idList.toArray()));
    }
}
