/*
 * Provides CRUD operations for company introduction PPT records by handing the inherited
 * CrudService its mapper; the class adds no methods of its own.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropCompanyIntroductionPpt;
import com.cyvedex.wxscrm.persistence.CropCompanyIntroductionPptMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropCompanyIntroductionPptService extends CrudService<CropCompanyIntroductionPpt> {

    @Autowired
    private CropCompanyIntroductionPptMapper mapper;

    @Override
    public CrudMapper<CropCompanyIntroductionPpt> getMapper() {
        return mapper;
    }

}
