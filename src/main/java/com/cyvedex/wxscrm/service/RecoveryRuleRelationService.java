/*
 * Service for recovery rule relations. It only supplies its injected mapper to BaseService, so all
 * queries and writes for these relations run through the inherited methods.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.RecoveryRuleRelation;
import com.cyvedex.wxscrm.persistence.RecoveryRuleRelationMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RecoveryRuleRelationService extends BaseService<RecoveryRuleRelation> {

    @Autowired
    private RecoveryRuleRelationMapper mapper;


    @Override
    public CrudMapper<RecoveryRuleRelation> getMapper() {
        return mapper;
    }



}
