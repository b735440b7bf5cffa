/*
 * Reads and creates each app's sensitive-message settings. selectOrCreateByAppId returns the
 * stored row or inserts a default one. userIsInConfig builds on it to check a user id against the
 * comma-separated userId field. selectEnabledByFrequency lists configs with status enabled for a
 * given frequency.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropConversationSensitiveMessageConfig;
import com.cyvedex.wxscrm.persistence.CropConversationSensitiveMessageConfigMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationSensitiveMessageConfigService extends CrudService<CropConversationSensitiveMessageConfig> {

    @Autowired
    private CropConversationSensitiveMessageConfigMapper mapper;

    @Override
    public CrudMapper<CropConversationSensitiveMessageConfig> getMapper() {
        return mapper;
    }

    /**
     * 根据appId获取配置，如没有则取默认配置
     * @param appId appId
     * @return config
     */
    public CropConversationSensitiveMessageConfig selectOrCreateByAppId(String appId) {
        // Looked up by appId alone. When no row exists, init inserts one, so this read can also
        // write.
        CropConversationSensitiveMessageConfig config = mapper.select(JpaCriteria.builder()
                .eq("appId", appId));
        if (config == null) {
            config = init(appId);
        }
        return config;
    }

    public List<CropConversationSensitiveMessageConfig> selectEnabledByFrequency(String frequency) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("frequency", frequency);
        criteria.eq("status", "enabled");
        return mapper.selectList(criteria);
    }

    /**
     * fromUserId是否在考核列表内
     * @param userId id
     * @param appId  appId
     * @return boolean
     */
    public boolean userIsInConfig(String userId, String appId) {
        // Splits the stored userId text on commas and compares whole ids. Calling it
        // also creates the default config if the app has none.
        CropConversationSensitiveMessageConfig config = selectOrCreateByAppId(appId);
        // The default config stores an empty string, which splits into one empty entry, so a
        // non-empty userId never matches it. Example: a stored value of "a, b" with userId "b"
        // returns true, because " b" is trimmed.
        if (config.getUserId() == null) {
            return false;
        }
        for (String id : config.getUserId().split(",")) {
            if (id.trim().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default settings are frequency anytime, status enabled and an empty user list, with a new
     * id. The row is inserted at once, so the next lookup for this app finds it.
     */
    private CropConversationSensitiveMessageConfig init(String appId) {
        CropConversationSensitiveMessageConfig config = new CropConversationSensitiveMessageConfig();
        config.setAppId(appId);
        config.setFrequency("anytime");
        config.setId(SequenceUtil.createUuid());
        config.setStatus("enabled");
        config.setUserId("");
        mapper.insert(config);
        return config;
    }
}
