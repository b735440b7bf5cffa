/*
 * Admin endpoints that read and switch the conversation persistence configuration of the
 * enterprise linked to the caller's app. Each endpoint first resolves the CropApp through
 * ensureCropApp and then looks up the configuration by its cropId. The status field is compared
 * with "enabled" and set to "enabled" or "disabled". Opening a configuration that does not exist
 * yet creates one by copying a template.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wxscrm.domain.CropConversationUserConfig;
import com.cyvedex.wxscrm.model.chat.ConversationUserConfigResponse;
import com.cyvedex.wxscrm.service.CropConversationUserConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminConversationUserConfigController extends SimpleController {

    @Autowired
    private CropConversationUserConfigService service;

    @Autowired
    private CropAppService cropAppService;

    @GetMapping("/api/admin/v1/conversation-persistence/get")
    public RestResponse get() {
        CropApp app = ensureCropApp();
        String cropId = app.getCropId();
        CropConversationUserConfig config = service.selectByCropId(cropId);
        if (config == null) {
            // When no configuration exists yet, the response is a success with null data rather
            // than an error.
            return RestResponse.success(null);
        }
        return RestResponse.success(new ConversationUserConfigResponse(config));
    }

    @GetMapping("/api/admin/v1/conversation-persistence/get-open-status")
    public RestResponse getOpenStatus() {
        CropApp app = ensureCropApp();
        String cropId = app.getCropId();
        CropConversationUserConfig config = service.selectByCropId(cropId);
        if (config == null) {
            return RestResponse.success(false);
        }
        // Only a status of exactly "enabled" counts as open; a missing configuration reports
        // false.
        return RestResponse.success(StringUtil.equals(config.getStatus(), "enabled"));
    }

    @PostMapping("/api/admin/v1/conversation-persistence/open")
    public RestResponse open() {
        CropApp app = ensureCropApp();
        String cropId = app.getCropId();
        CropConversationUserConfig config = service.selectByCropId(cropId);
        if (config == null) {
            // The first opening creates the configuration from the template; later openings only
            // change the status of the existing row.
            service.copyFromTemplate(cropId);
        } else {
            config.setStatus("enabled");
            service.updateSelective(config);
        }
        return RestResponse.success("开通成功");
    }

    @PostMapping("/api/admin/v1/conversation-persistence/close")
    public RestResponse close() {
        CropApp app = ensureCropApp();
        String cropId = app.getCropId();
        CropConversationUserConfig config = service.selectByCropId(cropId);
        // Closing when no configuration exists changes nothing but still reports success.
        if (config != null) {
            config.setStatus("disabled");
            service.updateSelective(config);
        }
        return RestResponse.success("关闭成功");
    }

    private CropApp ensureCropApp() {
        String appId = super.getAppId();
        // The app is looked up by the current appId together with agentId "-1"; if no app is
        // found, the check stops the request.
        String agentId = "-1";
        CropApp app = cropAppService.selectByAppIdAndAgentId(appId, agentId);
        Checker.checkCondition(app == null, "企业微信应用未配置");
        return app;
    }
}
