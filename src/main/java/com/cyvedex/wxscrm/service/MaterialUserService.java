/*
 * Service for the link between a user and a material. Besides the base CRUD through its mapper, it
 * fetches the single record that matches both a user id and a material id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MaterialUser;
import com.cyvedex.wxscrm.persistence.MaterialUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialUserService extends BaseService<MaterialUser> {

    @Autowired
    private MaterialUserMapper mapper;

    @Override
    public CrudMapper<MaterialUser> getMapper() {
        return mapper;
    }

    public MaterialUser selectByUserIdAndMaterialId(String userId, String materialId) {
        // Both equality conditions apply together, so a record for the same material but another
        // user is not returned.
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("userId", userId)
                .eq("materialId", materialId);
        return mapper.select(criteria);
    }

}
