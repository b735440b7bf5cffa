package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The corp's WeChat Work apps of each tenant: the address-book/sync app (agentId -1), the customer-contact
 * app (mark "contact") and other self-built apps.
 */
@Service
public class CropAppService extends BaseService<CropApp> {

    /** The mark of the app that holds the customer-contact rights. */
    public static final String MARK_CONTACT = "contact";

    @Autowired
    private CropAppMapper mapper;

    @Override
    public CrudMapper<CropApp> getMapper() {
        return mapper;
    }

    /** The tenant's customer-contact app, or null. */
    public CropApp selectContact(String appId) {
        return mapper.select(notDeleted().eq("appId", appId).eq("mark", MARK_CONTACT));
    }

    /** The tenant's app of this agent id ("-1" is the address-book app used for syncing), or null. */
    public CropApp selectByAppIdAndAgentId(String appId, String agentId) {
        return mapper.select(notDeleted().eq("appId", appId).eq("agentId", Integer.valueOf(agentId)));
    }

    /** The corp's app of this agent id, whatever the tenant, or null. */
    public CropApp getByCropIdAndAgentId(String cropId, String agentId) {
        return mapper.select(notDeleted().eq("cropId", cropId).eq("agentId", Integer.valueOf(agentId)));
    }

    /** The tenants that have a customer-contact app. */
    public List<String> selectRunningCropAppId() {
        return mapper.selectList(notDeleted().eq("mark", MARK_CONTACT)).stream()
                .map(CropApp::getAppId).distinct().collect(Collectors.toList());
    }

    private JpaCriteria notDeleted() {
        return JpaCriteria.builder().eq("isDeleted", false);
    }
}
