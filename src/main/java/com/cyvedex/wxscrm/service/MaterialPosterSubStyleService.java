/*
 * Spring service that gives the style rows of poster sub-entries the BaseService CRUD operations.
 * MaterialPosterSubService inserts and deletes these rows through it, and getMapper supplies the
 * injected mapper.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;
import com.cyvedex.wxscrm.persistence.MaterialPosterSubStyleMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialPosterSubStyleService extends BaseService<MaterialPosterSubStyle> {

    @Autowired
    private MaterialPosterSubStyleMapper mapper;

    @Override
    public CrudMapper<MaterialPosterSubStyle> getMapper() {
        return mapper;
    }
}
