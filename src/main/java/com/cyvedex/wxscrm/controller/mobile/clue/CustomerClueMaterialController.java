/*
 * Handles material sharing for clues: a paged material list for the current app, a share-recording
 * endpoint and a landing URL that records a visit and then redirects. Share and landing both load
 * the CustomerClueSource named by from2 and refuse a missing one. They then choose the visitor's
 * identity by browser: the external user id when ScrmUtil.inWework holds, the union id inside
 * WeChat. That identity, its type and the source go to CustomerClueService's async share or visit
 * call.
 */
package com.cyvedex.wxscrm.controller.mobile.clue;

import com.simple.mybatis.Page;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSource;
import com.cyvedex.wxscrm.enums.CustomerClueUserIdentityType;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueMaterialListResponse;
import com.cyvedex.wxscrm.service.clue.CustomerClueMaterialService;
import com.cyvedex.wxscrm.service.clue.CustomerClueService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceService;
import com.cyvedex.wxscrm.util.ScrmUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerClueMaterialController extends SimpleController {
	
	private static final Logger log = LoggerFactory.getLogger(CustomerClueMaterialController.class);
	
	@Autowired
	private CustomerClueSourceService sourceService;
	
	@Autowired
	private CustomerClueMaterialService materialService;
	
	@Autowired
	private CustomerClueService clueService;
	
	/**
	 * Supplies the domain prefix for the landing redirect.
	 */
	@Autowired
	private ServerConfig serverConfig;
	
	/**
	 * Maps the app id to the code used in the redirect path.
	 */
	@Autowired
	private AppService appService;
	
	/**
	 * 获取话术列表
	 */
	@GetMapping("/api/v1/customer-clue-material/page")
	public RestResponse selectPage(String name,
			HttpServletRequest request) {
		
		Page page = super.buildPage(request);
		String appId = super.getAppId();
		// Rows are limited to the app id from the current context, with name passed as the filter.
		List<CustomerClueMaterialListResponse> list = materialService.selectMaterialPageWithData(name, appId, page);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	/**
	 * 转发文章
	 * @param from2 分享来源sourceId
	 */
	@PostMapping("/api/v1/customer-clue-material/share") 
	public RestResponse share(@NotBlankAndLength(message = "缺少参数") String from2,
							  HttpServletRequest request) {
		CustomerClueSource clueSource = sourceService.selectById(from2);
		Checker.checkCondition(clueSource == null, "参数错误");
		
		if(ScrmUtil.inWework(request)) {
			String externalUserId = WxcropSessionUtil.getExternalUserId();
			// With no external user id, no share is recorded but the call still answers ok.
			if(StringUtil.isNotBlank(externalUserId)) {
				clueService.shareAsync(externalUserId, CustomerClueUserIdentityType.EXTERNAL_USER_ID.value(), clueSource); 
			}
		}else if(ScrmUtil.inWechat(request)){
			String unionId = SessionUtil.getUnionIdIfAbsentToThrow();
			clueService.shareAsync(unionId, CustomerClueUserIdentityType.UNIONID.value(), clueSource); 
		}else {
			// Outside both browsers nothing is recorded and an error response is returned instead
			// of ok.
			return RestResponse.error("请在企微或微信浏览器中操作");
		}
		
		return RestResponse.success("ok");
	}
	
	/**
	 * 话术分享页
	 * @param id 话术id
	 * @param from2 分享来源sourceId
	 */
	@GetMapping("/customer-clue/article")
	public void redirectToArticle(String id,
			@NotBlankAndLength(message = "缺少参数") String from2,
			HttpServletRequest request,
			HttpServletResponse response
			) throws IOException, ServletException {
		CustomerClueSource clueSource = sourceService.selectById(from2);
		Checker.checkCondition(clueSource == null, "参数错误");
		
		if(ScrmUtil.inWework(request)) {
			String externalUserId = WxcropSessionUtil.getExternalUserId();
			if(StringUtil.isNotBlank(externalUserId)) {
				clueService.visitAsync(externalUserId, CustomerClueUserIdentityType.EXTERNAL_USER_ID.value(), clueSource);
			}else {
				// With no external user id, a member id alone lets the request go on to the
				// redirect without recording a visit.
				String userId = WxcropSessionUtil.getUserId();
				if(StringUtil.isBlank(userId)) {
					// 无userId且externalUserId为空，视为未登录
					WxcropSessionUtil.getExternalUserIdIfAbsentToThrow();
				}
			}
		}else if(ScrmUtil.inWechat(request)){
			String unionId = SessionUtil.getUnionIdIfAbsentToThrow();
			clueService.visitAsync(unionId, CustomerClueUserIdentityType.UNIONID.value(), clueSource); // 异步处理
		}
		
		// This must run before the redirect URL is built, because super.getAppId() there then
		// yields the source's app rather than the caller's. Outside both browsers no visit is
		// recorded, but this step and the redirect still run.
		ServletContextHolder.setAppId(clueSource.getAppId()); //动态设置当前上下文appId值
		log.error("推文详情，userid：{}，externaluserid：{}，unionid：{}",
				WxcropSessionUtil.getWxUserId(),
				WxcropSessionUtil.getExternalUserId(),
				SessionUtil.getUnionId(request)); 
		// The target is the configured domain, the app's code, a fixed detail path and a query
		// string carrying id and from2 as received.
		response.sendRedirect(serverConfig.getDomain() + "/" + appService.getCodeByAppId(super.getAppId())  + "/scrm/POUND/scrmClue/article/detail?id=" + id + "&from2=" + from2);
	}
	
}
