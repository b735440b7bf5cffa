/*
 * Service for moments configuration records, which it reads per user within the current
 * application. All other operations come from BaseService through the injected mapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MomentsConfig;
import com.cyvedex.wxscrm.persistence.MomentsConfigMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MomentsConfigService extends BaseService<MomentsConfig> {

    @Autowired
    private MomentsConfigMapper momentsConfigMapper;

    @Override
    public CrudMapper<MomentsConfig> getMapper() {
        return momentsConfigMapper;
    }

    /**
     * 根据用户Id获取当前应用下的朋友圈配置
     * @param userId 用户id
     */
    public MomentsConfig getByUserId(String userId){
        // Matches on both userId and the application id from getAppId(), so the same user in
        // another application yields a different record or none.
        JpaCriteria criteria=JpaCriteria.builder()
                .eq("userId",userId)
                .eq("appId",getAppId());
        return momentsConfigMapper.select(criteria);
    }

}
