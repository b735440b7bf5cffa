/*
 * Provides CRUD operations for company records through the inherited CrudService and adds a lookup
 * of a company by its app id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.persistence.CropCompanyMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropCompanyService extends CrudService<CropCompany> {

    @Autowired
    private CropCompanyMapper mapper;

    @Override
    public CrudMapper<CropCompany> getMapper() {
        return mapper;
    }

    /**
     * Uses the mapper's single-record select with an equality match on appId.
     */
    public CropCompany selectByAppId(String appId) {
        return mapper.select(JpaCriteria.builder().eq("appId", appId));
    }
}
