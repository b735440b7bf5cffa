/*
 * Reads and builds per-app configuration entries. Lookups match an app id and a key among rows
 * that are not soft-deleted. create assembles a fresh Config in memory, which the caller can store
 * with the inherited insert.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.persistence.ConfigMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.JpaCriteria;
import java.util.Date;

@Service
public class ConfigService extends CrudService<Config> {

    @Autowired
    private ConfigMapper mapper;

    @Override
    public CrudMapper<Config> getMapper() {
        return mapper;
    }

    /** The current app's setting of that key, or null. */
    public Config selectByKey(String key) {
        // Takes the app id from ServletContextHolder and delegates to the two-argument overload.
        return selectByKey(key, ServletContextHolder.getAppId());
    }

    public Config selectByKey(String key, String appId) {
        // Matches appId, key and isDeleted false together, so a soft-deleted entry is not returned
        // even when its key matches.
        return mapper.select(JpaCriteria.builder().eq("appId", appId).eq("key", key).eq("isDeleted", false));
    }

    /** A new setting (not stored). */
    public Config create(String appId, int type, String key, String name, String value, String description,
                         int sortNumber, String valueRange, short level, boolean isShow) {
        Config config = new Config();
        Date now = new Date();
        // Each call gets a new GUID, so calling create twice for the same key yields two distinct
        // entities.
        config.setId(GuidGenerator.generate());
        config.setAppId(appId);
        config.setType(type);
        config.setKey(key);
        config.setName(name);
        config.setValue(value);
        config.setDescription(description);
        config.setSortNumber(sortNumber);
        config.setValueRange(valueRange);
        // The short level is widened to int for the setter; for example, level 3 is stored as 3.
        config.setLevel((int) level);
        config.setIsShow(isShow);
        // Both timestamps share one Date, so a fresh entry has equal creation and update times.
        config.setCreateTime(now);
        config.setUpdateTime(now);
        config.setIsDeleted(false);
        return config;
    }
}
