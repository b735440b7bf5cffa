package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.persistence.WxAppMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The WeChat apps authorised by each tenant (official accounts, mini programs, WeChat Work suites), with a
 * cache by WeChat app id, by tenant and kind, and by tenant, kind and purpose.
 */
@Service
public class WxAppService extends BaseService<WxApp> {

    @Autowired
    private WxAppMapper mapper;

    /** Whether official-account sign-in goes through the open platform, so that fans carry a unionid. */
    @Value("${wx.open-platform:false}")
    private boolean openPlatform;

    private final Map<String, WxApp> cache = new ConcurrentHashMap<>();

    @Override
    public CrudMapper<WxApp> getMapper() {
        return mapper;
    }

    public boolean isOpenPlatform() {
        return openPlatform;
    }

    public WxApp selectByWxAppId(String wxAppId) {
        return mapper.select(JpaCriteria.builder().eq("wxAppId", wxAppId).eq("isDeleted", false));
    }

    public WxApp selectByAppId(String appId, Integer serviceType) {
        return mapper.select(JpaCriteria.builder().eq("appId", appId).eq("serviceType", serviceType)
                .eq("isDeleted", false).orderBy("updateTime DESC"));
    }

    public WxApp getCacheByWxAppId(String wxAppId) {
        return cached("wx:" + wxAppId, () -> selectByWxAppId(wxAppId));
    }

    public WxApp getCacheByAppId(String appId, Integer serviceType) {
        return cached("app:" + appId + ":" + serviceType, () -> selectByAppId(appId, serviceType));
    }

    public WxApp getByPurpose(String appId, Integer serviceType, String purpose) {
        return cached("purpose:" + appId + ":" + serviceType + ":" + purpose,
                () -> mapper.select(JpaCriteria.builder().eq("appId", appId).eq("serviceType", serviceType)
                        .eq("purpose", purpose).eq("isDeleted", false)));
    }

    /** Puts the app in the cache under its WeChat app id and under its tenant and kind. */
    public void setCache(WxApp app) {
        cache.put("wx:" + app.getWxAppId(), app);
        cache.put("app:" + app.getAppId() + ":" + app.getServiceType(), app);
    }

    /** Puts the app in the cache under its tenant, kind and purpose. */
    public void setToCacheByPurpose(WxApp app) {
        cache.put("purpose:" + app.getAppId() + ":" + app.getServiceType() + ":" + app.getPurpose(), app);
    }

    private WxApp cached(String key, java.util.function.Supplier<WxApp> loader) {
        WxApp app = cache.get(key);
        if (app == null) {
            app = loader.get();
            if (app != null) {
                cache.put(key, app);
            }
        }
        return app;
    }
}
