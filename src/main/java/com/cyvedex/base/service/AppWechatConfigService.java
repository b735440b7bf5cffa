/*
 * Exposes the inherited CrudService operations for AppWechatConfig records, backed by the injected
 * AppWechatConfigMapper.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.AppWechatConfig;
import com.cyvedex.base.persistence.AppWechatConfigMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;


@Service
public class AppWechatConfigService extends CrudService<AppWechatConfig> {

    @Autowired
    private AppWechatConfigMapper mapper;

    /**
     * The inherited CRUD methods reach the database through the mapper returned here.
     */
    @Override
    public CrudMapper<AppWechatConfig> getMapper() {
        return mapper;
    }
}
