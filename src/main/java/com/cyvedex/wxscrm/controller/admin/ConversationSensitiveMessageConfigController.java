/*
 * Reads and updates the per-app configuration for sensitive-message reminders. Both endpoints go
 * through selectOrCreateByAppId, so a config row exists for the app after either call. Update
 * accepts only fixed status and frequency values. Before writing, it checks that every
 * comma-separated user id exists for the app.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropConversationSensitiveMessageConfig;
import com.cyvedex.wxscrm.model.response.ConversationSensitiveMessageConfigResponse;
import com.cyvedex.wxscrm.service.CropConversationSensitiveMessageConfigService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class ConversationSensitiveMessageConfigController extends SimpleController {
    @Autowired
    private CropConversationSensitiveMessageConfigService service;

    @Autowired
    private WxCropUserService userService;

    /**
     * 获取配置
     *
     */
    @GetMapping(value = "/api/admin/v1/conversation-persistence/sensitive-message-config/get")
    public RestResponse get() {
        String appId = super.getAppId();
        CropConversationSensitiveMessageConfig config = service.selectOrCreateByAppId(appId);
        return RestResponse.success(new ConversationSensitiveMessageConfigResponse(config));
    }

    /**
     * 修改配置
     *
     */
    @PostMapping(value = "/api/admin/v1/conversation-persistence/sensitive-message-config/update")
    public RestResponse update(
            @NotBlankAndLength(min = 1, max = 1024, message = "用户非法") String userId,
            @NotBlankAndLength(min = 1, message = "是否开启非法") String status,
            @NotBlankAndLength(min = 1, message = "提醒频率非法") String frequency
    ) {
        // Only "enabled" or "disabled" and "everyday" or "anytime" pass these checks.
        Checker.checkCondition(!StringUtil.in(status, "enabled", "disabled"), "是否开启非法");
        Checker.checkCondition(!StringUtil.in(frequency, "everyday", "anytime"), "提醒频率非法");

        // 校验userId合法性
        String appId = super.getAppId();
        // For example, "a,b" splits into 2 ids, and the query must return 2 users of this app; an
        // unknown id, or a repeated one such as "a,a" (two array entries matching one row), makes
        // the counts differ and the request is rejected.
        String[] userIdArray = userId.split(",");
        List<WxCropUser> userList = userService.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", userIdArray));
        Checker.checkCondition(!IntegerUtil.equals(userIdArray.length, userList.size()), "用户非法");

        // The update targets the existing config's id, and userId is stored as the raw
        // comma-separated string.
        CropConversationSensitiveMessageConfig config = service.selectOrCreateByAppId(appId);
        CropConversationSensitiveMessageConfig param = new CropConversationSensitiveMessageConfig();
        param.setId(config.getId());
        param.setFrequency(frequency);
        param.setStatus(status);
        param.setUserId(userId);
        service.updateSelective(param);

        return RestResponse.success("修改成功");
    }
}
