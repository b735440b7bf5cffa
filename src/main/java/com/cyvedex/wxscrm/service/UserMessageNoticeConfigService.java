/*
 * Reads notice configuration records for the current user's app and relies on CrudService for the
 * rest of storage. selectByType scopes each lookup to the appId of the injected authenticated user
 * and returns the matching row of that type, or null.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.wxscrm.domain.UserMessageNoticeConfig;
import com.cyvedex.wxscrm.persistence.UserMessageNoticeConfigMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserMessageNoticeConfigService extends CrudService<UserMessageNoticeConfig> {

    @Autowired
    private UserMessageNoticeConfigMapper mapper;
    @Autowired
    protected AuthenticationUser authUser;

    @Override
    public CrudMapper<UserMessageNoticeConfig> getMapper() {
        return mapper;
    }

    /**
     * The app comes from authUser rather than from a parameter, so a caller cannot read another
     * app's config through this method.
     */
    public UserMessageNoticeConfig selectByType(String type) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("type", type).eq("appId", authUser.getAppId());

        return mapper.select(criteria);
    }
}
