/*
 * Provides the conversation archive settings for the running server and the list of user ids
 * permitted for a corp. ensure reads the server id from the server.id property, fails if it is
 * blank, and on first use inserts a settings row whose temporary file directory is chosen by
 * operating system.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropConversationConfig;
import com.cyvedex.wxscrm.persistence.CropConversationConfigMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class CropConversationConfigService extends CrudService<CropConversationConfig> {

    @Autowired
    private CropConversationConfigMapper mapper;
    @Autowired
    private Environment env;

    @Override
    public CrudMapper<CropConversationConfig> getMapper() {
        return mapper;
    }

    public CropConversationConfig ensure() {
        String serverId = env.getProperty("server.id");
        // Stops with an error through Checker when server.id is missing or blank.
        Checker.checkCondition(StringUtil.isBlank(serverId), "该服务器未指定id，无法自动配置会话存档。");
        CropConversationConfig config = mapper.select(JpaCriteria.builder().eq("serverId", serverId));
        if(config == null) {
            config = new CropConversationConfig();
            config.setId(SequenceUtil.createUuid());
            config.setServerAlias("");
            config.setServerId(serverId);
            String os = System.getProperties().getProperty("os.name");
            // Both spellings are checked; any other system name gets the /app/data path, and names
            // containing either spelling get the D: path.
            if(!StringUtil.contains(os,"Windows") && !StringUtil.contains(os,"windows")) {
                config.setTempFileDir("/app/data/conversation-tmp-file/");
            } else {
                config.setTempFileDir("D:/conversation-tmp-file/");
            }
            mapper.insert(config);
        }
        return config;
    }

    /**
     * Returns an empty array, never null, when no user is permitted; otherwise the ids keep the
     * mapper's order.
     */
    public String[] selectLocalPermitUserIdArray(String cropId) {
        List<String> userIdList = mapper.selectPermitUserId(cropId);
        if(Checker.listIsEmpty(userIdList)) {
            return new String[0];
        }
        int index = 0;
        String[] userIdArray = new String[userIdList.size()];
        for (String userId : userIdList) {
            userIdArray[index ++] = userId;
        }
        return userIdArray;
    }

}
