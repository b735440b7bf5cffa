/*
 * Provides CRUD operations for poster template records by handing the inherited CrudService its
 * mapper; the class adds no methods of its own.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropCompanyPosterTemplate;
import com.cyvedex.wxscrm.persistence.CropCompanyPosterTemplateMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropCompanyPosterTemplateService extends CrudService<CropCompanyPosterTemplate> {

    @Autowired
    private CropCompanyPosterTemplateMapper mapper;

    @Override
    public CrudMapper<CropCompanyPosterTemplate> getMapper() {
        return mapper;
    }

}
