/*
 * Handles mobile login and account lookup for the logged-in user. Login checks the credentials and
 * type, rejects accounts whose appId differs from the app bound to the current servlet context,
 * and then lets every LoginHandler write into a shared Bootmap. It then binds the context app and
 * links the session's WeChat Work openid to the account. The response adds username, app and name
 * to the same map. getSysAccount reads the account stored in the security context and returns only
 * its name.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.cyvedex.authority.LoginHandler;
import com.cyvedex.authority.SecurityUtil;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.authority.service.LoginService;
import com.cyvedex.authority.service.SysAccountService;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ParamUtils;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.service.SysH5AccountService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/scrm/account")
public class SysAccountLoginController extends CrudController<SysAccount>{

    @Autowired
    private SysAccountService sysAccountService;
    @Autowired
    private SysH5AccountService sysH5AccountService;
    @Autowired
    private AppService appService;
    @Autowired
    private LoginService loginService;

    @Override
    public CrudService<SysAccount> getService() {
        // Raw cast adapts SysAccountService to the CrudService type the base class expects.
        return (CrudService) sysAccountService;
    }

    @PostMapping("/login")
    public RestResponse login(HttpServletRequest request){
        Integer type = ParamUtils.getInteger(request, "type");
        String username = ParamUtils.getString(request, "username");
        String password = ParamUtils.getString(request, "password");
        RestResponse response = null;
        SysAccount sysAccount = loginService.login(username, password, type);
        // This check runs before any handler, context or session change, so an account from
        // another app fails without side effects. The message reads "The current account is not an
        // enterprise merchant!"
        Shift.throwsIfInvalid(!StringUtil.equals(sysAccount.getAppId(),ServletContextHolder.getAppId()),"当前账号不是企业商户！");

        Bootmap bootmap=new Bootmap();
        // Every collected LoginHandler receives the same bootmap, so their entries end up in the
        // response alongside the fields put below.
        InterfaceDispatcher.builder().collect(LoginHandler.class).forEach(e->e.login(sysAccount,bootmap));

        // 查询应用信息
        App app = new App();
        String appId = sysAccount.getAppId();
        if (StringUtils.isNotBlank(appId)) {
            app = appService.selectByAppId(appId);
            ServletContextHolder.setAppId(appId);
        }

        //放入openid
        String wxUserId = WxcropSessionUtil.getOpenId();
        // The session openid is copied to the wx user id even when blank, but the H5 account link
        // is only inserted for a non-blank id.
        WxcropSessionUtil.setWxUserId(wxUserId);
        if (StringUtil.isNotBlank(wxUserId)) {
            sysH5AccountService.insertH5Account(wxUserId, sysAccount.getId());
        }

        bootmap.put("username", sysAccount.getUsername());
        bootmap.put("app", app);
        bootmap.put("name", sysAccount.getName());

        response = RestResponse.success(bootmap);
        return response;
    }

    @GetMapping("/getSysAccount")
    public RestResponse getSysAccount(){
        SysAccount sysAccount= SecurityUtil.getSysAccount();
        // No logged-in account fails with NOT_WXCROP_USER instead of returning an empty name.
        Shift.throwsIfInvalid(sysAccount==null,StatusCode.NOT_WXCROP_USER);
        return RestResponse.success(sysAccount.getName());
    }



}
