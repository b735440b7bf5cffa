/*
 * Service for the tags linked to new activities. It only hands its injected mapper to BaseService,
 * and NewActivityService saves an activity's tags through the inherited insertBatch.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.NewActivityTag;
import com.cyvedex.wxscrm.persistence.NewActivityTagMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NewActivityTagService extends BaseService<NewActivityTag> {

    @Autowired
    private NewActivityTagMapper mapper;

    @Override
    public CrudMapper<NewActivityTag> getMapper() {
        return this.mapper;
    }

}
