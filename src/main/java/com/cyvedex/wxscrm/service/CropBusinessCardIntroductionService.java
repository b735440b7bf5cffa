/*
 * Gives CRUD access to business-card introduction records through the inherited CrudService and
 * adds one lookup by user.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroduction;
import com.cyvedex.wxscrm.persistence.CropBusinessCardIntroductionMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardIntroductionService extends CrudService<CropBusinessCardIntroduction> {
    
    @Autowired
    private CropBusinessCardIntroductionMapper mapper;

    @Override
    public CrudMapper<CropBusinessCardIntroduction> getMapper() {
        return mapper;
    }

    /**
     * Builds an equality criterion on userId and returns the single matching introduction through
     * mapper.select; how several matches are treated depends on the mapper.
     */
    public CropBusinessCardIntroduction selectByUserId(String userId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("userId", userId);

        return mapper.select(criteria);
    }

}
