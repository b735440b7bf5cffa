/*
 * Stores each crop's conversation settings: copyFromTemplate seeds a crop's row from a shared
 * template, selectByCropId reads that row back, and selectEnabled lists rows whose status is
 * "enabled", the status copyFromTemplate writes.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wxscrm.domain.CropConversationUserConfig;
import com.cyvedex.wxscrm.domain.CropConversationUserConfigTemplate;
import com.cyvedex.wxscrm.persistence.CropConversationUserConfigMapper;
import com.cyvedex.wxscrm.persistence.CropConversationUserConfigTemplateMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationUserConfigService extends CrudService<CropConversationUserConfig>{

    @Autowired
    private CropConversationUserConfigMapper mapper;

    @Autowired
    private CropConversationUserConfigTemplateMapper templateMapper;

    @Override
    public CrudMapper<CropConversationUserConfig> getMapper() {
        return mapper;
    }

    /**
     * Looks up one config by cropId through the mapper's single-row select.
     */
    public CropConversationUserConfig selectByCropId(String cropId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("cropId", cropId);
        return mapper.select(criteria);
    }

    public void copyFromTemplate(String cropId) {
        // Reads the template row with id "1"; the Checker guard on a null template runs before any
        // template field is read below.
        CropConversationUserConfigTemplate template = templateMapper.selectById("1");
        Checker.checkCondition(template == null, "会话配置模版不存在");
        
        CropConversationUserConfig config = new CropConversationUserConfig();
        config.setCropId(cropId);
        // Each call inserts a new row with a fresh UUID, and no existing config for cropId is
        // looked up first.
        config.setId(SequenceUtil.createUuid());
        config.setIp(template.getIp());
        config.setPrivateKey(template.getPrivateKey());
        config.setPublicKey(template.getPublicKey());
        // Copies ip and both keys from the template and marks the row "enabled", which makes it
        // show up in selectEnabled.
        config.setStatus("enabled");

        mapper.insert(config);
    }

    public List<CropConversationUserConfig> selectEnabled() {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("status", "enabled");
        return mapper.selectList(criteria);
    }
}
