/*
 * Serves the admin endpoints that read and save one message-notice configuration per notice type.
 * Both handlers reject a type for which UserMessageNoticeConfigType.getDesc returns blank. The
 * save handler also limits status to "enabled" or "disabled" and checks that any listed recipients
 * match users of the current app. It then updates the stored record for that type, or inserts a
 * new one if none exists.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.UserMessageNoticeConfig;
import com.cyvedex.wxscrm.enums.UserMessageNoticeConfigType;
import com.cyvedex.wxscrm.service.UserMessageNoticeConfigService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/userMessageNoticeConfig")
public class UserMessageNoticeConfigController extends SimpleController {

    @Autowired
    private UserMessageNoticeConfigService service;

    @Autowired
    private WxCropUserService userService;

    @GetMapping("/get")
    public RestResponse get(@NotBlankAndLength(min=1,message="类型非法") String type) {
        // A type counts as valid only if the enum lookup gives a non-blank description; the
        // returned config may be null when nothing has been saved for the type yet.
        Shift.throwsIfBlank(UserMessageNoticeConfigType.getDesc(type),"类型非法");
        UserMessageNoticeConfig config = service.selectByType(type);
        return RestResponse.success(config);
    }

    @PostMapping("/save")
    public RestResponse save(String wxUserId,@NotBlankAndLength(min=1,message="是否开启非法") String status,@NotBlankAndLength(min=1,message="类型非法") String type) {
        Shift.throwsIfInvalid(!StringUtil.in(status,"enabled","disabled"),"是否开启非法");
        Shift.throwsIfBlank(UserMessageNoticeConfigType.getDesc(type),"类型非法");
        String appId = super.getAppId();
        // Recipients are optional and come as a comma-separated list. For example, "u1,u2" splits
        // into 2 IDs, so the query must find exactly 2 users of this app, or the save fails with
        // "用户非法".
        if(StringUtils.isNotBlank(wxUserId)){
            String[] wxUserIdArray = wxUserId.split(",");
            List<WxCropUser> userList = userService.selectList(JpaCriteria.builder().eq("appId",appId).in("userId",wxUserIdArray));
            Checker.checkCondition(!IntegerUtil.equals(wxUserIdArray.length, userList.size()),"用户非法");
        }
        UserMessageNoticeConfig config = service.selectByType(type);
        if(config == null){
            config = new UserMessageNoticeConfig();
        }
        config.setStatus(status);
        config.setType(type);
        config.setWxUserId(wxUserId);
        config.setAppId(appId);
        // A blank ID means the config was just created above, so it gets a fresh GUID and is
        // inserted; an existing record is updated instead.
        if(StringUtils.isBlank(config.getId())){
            config.setId(GuidGenerator.generate());
            service.insert(config);
        } else {
            service.updateSelective(config);
        }
        return RestResponse.success("修改成功");
    }
}
