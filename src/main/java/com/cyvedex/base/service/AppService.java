package com.cyvedex.base.service;

import com.cyvedex.base.domain.App;
import com.cyvedex.base.domain.AppWechatConfig;
import com.cyvedex.base.persistence.AppMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.service.InitAppHandler;
import com.cyvedex.web.util.GuidGenerator;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tenants (apps). An app's id is its appId.
 */
@Service
public class AppService extends CrudService<App> {

    @Autowired
    private AppMapper mapper;
    @Autowired
    private AppWechatConfigService wechatConfigService;
    @Autowired
    private ObjectProvider<InitAppHandler> initAppHandlers;

    @Override
    public CrudMapper<App> getMapper() {
        return mapper;
    }

    public App selectByAppId(String appId) {
        return appId == null ? null : mapper.selectById(appId);
    }

    /** The code that names the app in URLs; null for an unknown app. */
    public String getCodeByAppId(String appId) {
        App app = selectByAppId(appId);
        return app == null ? null : app.getCode();
    }

    /** The apps not deleted whose term has not ended. */
    public List<App> selectRunningApp() {
        Date now = new Date();
        return mapper.selectList(JpaCriteria.builder().eq("isDeleted", false)).stream()
                .filter(app -> app.getExpireTime() == null || app.getExpireTime().after(now))
                .collect(Collectors.toList());
    }

    /**
     * Creates and stores a new app (a new id when none is given) running until expireTime, with its
     * WeChat display config, and lets every InitAppHandler seed its rows.
     */
    public App createApp(String id, String name, String customerName, String logoUrl, Date expireTime) {
        Date now = new Date();
        App app = new App();
        app.setId(id == null ? GuidGenerator.generate() : id);
        app.setAppId(app.getId());
        app.setCode(newCode());
        app.setName(name);
        app.setCustomerName(customerName);
        app.setLogoUrl(logoUrl);
        app.setExpireTime(expireTime);
        app.setCreateTime(now);
        app.setUpdateTime(now);
        app.setIsDeleted(false);
        mapper.insert(app);

        AppWechatConfig config = new AppWechatConfig();
        config.setId(app.getId());
        config.setAppId(app.getId());
        config.setCreateTime(now);
        config.setIsDeleted(false);
        wechatConfigService.insert(config);

        initAppHandlers.orderedStream().forEach(handler -> handler.init(app.getId()));
        return app;
    }

    /** An app code not yet taken: 8 lower-case letters and digits. */
    private String newCode() {
        String code;
        do {
            code = GuidGenerator.generate().replace("-", "").toLowerCase().substring(0, 8);
        } while (mapper.selectCount(JpaCriteria.builder().eq("code", code)) > 0);
        return code;
    }
}
