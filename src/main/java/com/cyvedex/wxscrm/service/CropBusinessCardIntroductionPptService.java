/*
 * Provides generic CRUD for business-card introduction PPT records by returning the injected
 * mapper from the CrudService hook; it adds no queries of its own.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroductionPpt;
import com.cyvedex.wxscrm.persistence.CropBusinessCardIntroductionPptMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardIntroductionPptService extends CrudService<CropBusinessCardIntroductionPpt> {
    
    @Autowired
    private CropBusinessCardIntroductionPptMapper mapper;

    @Override
    public CrudMapper<CropBusinessCardIntroductionPpt> getMapper() {
        return mapper;
    }
}
