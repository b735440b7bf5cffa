/*
 * Handles web login by corp WeChat QR scan. auth returns the provider's QR authorization address,
 * built with the caller's callback address. The browser later sends back a code, and scanCodeLogin
 * exchanges it for login info and maps the scanned corp to an app through its CropApp row with
 * agentId -1. It then finds or creates that user's SysAccount and passes it to LoginService.
 * Scanners of user type 1, 2 or 3 get an account on their first login; all other types must
 * already have one.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.authority.service.LoginService;
import com.cyvedex.authority.service.SysAccountService;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.api.IWechatQyProvider;
import com.cyvedex.wechat.util.WechatUtil;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.SysUser;
import com.cyvedex.wxscrm.service.SysUserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("sysUserLoginController")
@RequestMapping("/scrm/sysUser/login")
public class SysUserLoginController extends CrudController<SysUser> {
	private static final Logger log = LoggerFactory.getLogger(SysUserLoginController.class);

	@Autowired
	private SysUserService service;

	@Autowired
	private SysAccountService accountService;

	@Autowired
	private LoginService loginService;

	@Autowired
	private IWechatQyProvider wechatQyProvider;

	@Autowired
	private CropAppService cropAppService;

	@Autowired
	private CropWxService cropWxService;

	@Autowired
	private AppService appService;

	@Override
	public CrudService<SysUser> getService() {
		return service;
	}

	/**
	 * 扫码登录(跳转到企业微信扫码地址)
	 *
	 * @return 授权跳转地址
	 */
	@GetMapping("/3rdQrAuth")
	public RestResponse auth(String requestUrl, HttpServletRequest request, HttpServletResponse response) {
		// A blank callback address is rejected before any QR address is built from the provider's
		// corp id.
		Shift.throwsIfBlank(requestUrl, "重定向的回调链接地址不能为空");

		// 企业微信服务商
		String qrAuthUrl = cropWxService.create3rdQrUrl(wechatQyProvider.getCorpId(),requestUrl,"web_login@gyoss9");
		return RestResponse.success(qrAuthUrl);
	}

	/**
	 * 获取登录信息
	 */
	@PostMapping("/scanCodeLogin")
	public RestResponse scanCodeLogin(String code) {
		Bootmap bootmap = new Bootmap();

		// The raw login payload is logged before the failure check, so failed exchanges are
		// recorded as well.
		JSONObject obj = wechatQyProvider.getLoginInfo(code);
		log.error("扫码授权获取到的登录数据：" + obj.toJSONString());
		// A failed exchange stops here, before corp_info or user_info are read.
		Shift.throwsIfInvalid(WechatUtil.isFail(obj), "扫码授权失败，请稍后重试！");

		// 企业信息
		JSONObject corpInfo = obj.getJSONObject("corp_info");
		String wxcorpId = corpInfo.getString("corpid");
		// The corp's row with agentId -1 supplies the app id. A corp with no such row cannot log
		// in.
		CropApp cropApp = cropAppService.select(JpaCriteria.builder().eq("cropId", wxcorpId).eq("agentId", -1));
		Shift.throwsIfInvalid(cropApp == null, "查询不到该成员企业！");

		String appId = cropApp.getAppId();
		App app = appService.selectByAppId(appId);

		// 用户
		JSONObject info = obj.getJSONObject("user_info");
		String userid = info.getString("userid");

		// 扫码用户的身份类型：
		// 1 企业管理员
		// 2 外部管理员
		// 3 分配的子管理员
		// 4 成员/外部联系人
		Integer usertype = obj.getInteger("usertype");

		// Accounts are looked up by the WeChat userid within the resolved app, so the same userid
		// in another app is a separate account.
		SysAccount sysAccount = accountService.selectByUsername(userid,appId);

		// 用户需要绑定应用，管理员未绑定时此处创建用户
		Shift.throwsIfInvalid((usertype != 1 && usertype != 2 && usertype != 3 && sysAccount == null), "当前成员未绑定应用角色！");

		if(( usertype == 1 || usertype == 2 || usertype == 3 ) && sysAccount == null){
			sysAccount = initUser(userid,appId);
		}

		// Login happens before the response is built, so the returned username and name belong to
		// the session just started.
		loginService.login(sysAccount);

		bootmap.put("username",sysAccount.getUsername());
		bootmap.put("app",app);
		bootmap.put("name",sysAccount.getName());

		return RestResponse.success(bootmap);
	}

	/**
	 * Creates the account with the corp userid passed twice and a fresh UUID from SequenceUtil,
	 * sets type 4, and stores it under "scrm" before returning it for login.
	 */
	private SysAccount initUser(String userid,String appId) {
		SysAccount vo = accountService.create(appId,userid,userid,SequenceUtil.createUuid());
		vo.setType(4);
		accountService.insertAccount(vo,"scrm");
		return vo;
	}
}
