/*
 * Creates on first use the records that business card storage relies on. ensure looks up the
 * storage config for the server id taken from the Spring property "server.id". If none exists, it
 * inserts one whose temporary directory is chosen by operating system.
 * ensureWebOffice365FileServer does the same for a file server with a fixed id. That server's
 * bucket, host and appId are set here, and its area, host app id and credentials are copied from
 * the default file server.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardStorationConfig;
import com.cyvedex.wxscrm.persistence.CropBusinessCardStorationConfigMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardStorationConfigService extends CrudService<CropBusinessCardStorationConfig> {

    @Autowired
    private CropBusinessCardStorationConfigMapper mapper;
    @Autowired
    private Environment env;
    @Autowired
    private FileServerService fileServerService;

    @Override
    public CrudMapper<CropBusinessCardStorationConfig> getMapper() {
        return mapper;
    }

    public CropBusinessCardStorationConfig ensure(){
        String serverId = env.getProperty("server.id");
        // The message states the server has no id, so setup stops here when "server.id" is blank
        // rather than creating a config keyed by a blank id.
        Checker.checkCondition(StringUtil.isBlank(serverId), "该服务器未指定id，无法自动配置名片存储。");
        CropBusinessCardStorationConfig config = mapper.select(JpaCriteria.builder().eq("serverId",serverId));
        if(config == null){
            config = new CropBusinessCardStorationConfig();
            config.setId(SequenceUtil.createUuid());
            config.setServerAlias("");
            config.setServerId(serverId);
            // An os.name containing "Windows" or "windows" gets a D: drive directory. Every other
            // OS gets a directory under /app/data. Both paths end in a slash.
            String os = System.getProperties().getProperty("os.name");
            if(StringUtil.contains(os, "Windows") || StringUtil.contains(os, "windows")){
                config.setPptSlideImagesZipDir("D:/business-card-tmp-file/");
            }else{
                config.setPptSlideImagesZipDir("/app/data/business-card-tmp-file/");
            }
            mapper.insert(config);
        }
        return config;
    }

    public FileServer ensureWebOffice365FileServer(){
        // Lookup and insert use the same fixed id, so after the first call the stored row is
        // returned unchanged and later changes to the default server are not copied over.
        FileServer fileServer = fileServerService.selectById("99");
        if(fileServer == null){
            FileServer defaultFileServer = fileServerService.ensure();
            fileServer = new FileServer();
            fileServer.setAppId("0");
            fileServer.setArea(defaultFileServer.getArea());
            fileServer.setBucket("shareprint");
            fileServer.setCdn(null);
            fileServer.setHost("http://docs.example");
            fileServer.setHostAppId(defaultFileServer.getHostAppId());
            fileServer.setId("99");
            fileServer.setName("腾讯云对象存储-weboffice365专供");
            fileServer.setPassword(defaultFileServer.getPassword());
            fileServer.setUsername(defaultFileServer.getUsername());
            fileServerService.insert(fileServer);
        }
        return fileServer;
    }
}
