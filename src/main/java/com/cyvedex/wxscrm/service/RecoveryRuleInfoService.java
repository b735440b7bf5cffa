/*
 * Holds no logic of its own. It gives BaseService the injected mapper, so every read and write of
 * recovery rule info goes through the inherited methods.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.RecoveryRuleInfo;
import com.cyvedex.wxscrm.persistence.RecoveryRuleInfoMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户-客户回收规则信息
 */
@Service
public class RecoveryRuleInfoService extends BaseService<RecoveryRuleInfo> {

    @Autowired
    private RecoveryRuleInfoMapper mapper;


    @Override
    public CrudMapper<RecoveryRuleInfo> getMapper() {
        return mapper;
    }


}
