/*
 * Answers mobile queries about the moments user list of the current app: the full list, whether
 * the session user is in it, and whether the session's WeChat user holds the moments manager role.
 * Each endpoint scopes its query by the app id from the base controller.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.cyvedex.authority.domain.SysRole;
import com.cyvedex.authority.service.SysRoleService;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.model.response.CropMomentsUserResponse;
import com.cyvedex.wxscrm.service.CropMomentsUserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class MomentsUserController extends SimpleController {

    @Autowired
    private CropMomentsUserService service;
    @Autowired
    private SysRoleService sysRoleService;

    @GetMapping("/api/v1/moments-user/list")
    public RestResponse selectList() {
        List<CropMomentsUserResponse> list = service.selectListByAppId(super.getAppId());
        return RestResponse.success(list);
    }

    @GetMapping("/api/v1/moments-user/in-list")
    public RestResponse userInList() {
        // Membership in the plain list is checked by the session user id, while the admin check
        // below uses the WeChat user id instead.
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        boolean userIdInList = service.userIdInList(userId, super.getAppId());

        Bootmap response = new Bootmap();
        response.put("userInList", userIdInList);
        return RestResponse.success(response);
    }

    @GetMapping("/api/v1/moments-user/in-admin-list")
    public RestResponse userInAdminList() {
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        String appId = super.getAppId();
        // 获取朋友圈管理员角色
        SysRole sysRole = sysRoleService.selectByRole("momentsManager", "0");

        Bootmap response = new Bootmap();
        // Defaults are set first, so the early return when the role is missing still sends both
        // keys, with userInAdminList false and roleIsConfigured false.
        response.put("userInAdminList", false);
        response.put("roleIsConfigured", sysRole != null);
        if (sysRole == null) {
            return RestResponse.success(response);
        }

        // Only reached when the role exists; its id, not its role name, is what the service
        // matches against.
        boolean userIdInList = service.userIdInAdminList(sysRole.getId(), wxUserId, appId);
        response.put("userInAdminList", userIdInList);
        return RestResponse.success(response);
    }
}
