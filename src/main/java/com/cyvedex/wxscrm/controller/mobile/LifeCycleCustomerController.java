/*
 * Builds daily customer lists grouped by lifecycle stage for one customer category. Both list
 * endpoints return one entry per stage, holding the stage name, its id and the customers in that
 * stage for the given day. The user list takes every stage of the category and keeps only
 * customers the user follows. The admin list takes only the stages the user administers and lists
 * all their customers. is-admin reports whether the session user administers any stage. Both list
 * endpoints use the session's WeCom user and fall back to the userId parameter when there is none.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateDay;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.model.response.LifeCycleCustomerResponse;
import com.cyvedex.wxscrm.model.response.LifeCycleCustomerUserResponse;
import com.cyvedex.wxscrm.service.CustomerLifeCycleFollowDailyService;
import com.cyvedex.wxscrm.service.CustomerLifeCycleService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class LifeCycleCustomerController extends SimpleController {

	private static final Logger log = LoggerFactory.getLogger(LifeCycleCustomerController.class);

	@Autowired
	private CustomerLifeCycleService lifeCycleService;
	@Autowired
	private CustomerLifeCycleFollowDailyService service;
	
	@GetMapping("/api/v1/life-cycle-daily-list/user")
	public RestResponse selectLifeCycleDailyListByUser(
		@DateDay(nullable = false, mustBeforeNow = true) String day,
		@NotBlankAndLength(message="客户分类非法") String categoryId,
		String userId
	) {
		// A blank session user id is replaced by the request's userId, which may itself be blank.
		String sessionUserId = WxcropSessionUtil.getWxUserId();
		if(StringUtil.isBlank(sessionUserId)) {
			sessionUserId = userId;
		}
		String appId = super.getAppId();
		List<CustomerLifeCycle> list = lifeCycleService.selectListByCategory(categoryId);
		// A category with no stages is rejected, so the response never holds an empty stage list.
		Checker.checkCondition(Checker.listIsEmpty(list), "生命周期未配置");
		List<LifeCycleCustomerResponse> repsonseList = new ArrayList<>(list.size());
		for (CustomerLifeCycle lifeCycle : list) {
			LifeCycleCustomerResponse response = new LifeCycleCustomerResponse();
			response.setLifeCycle(lifeCycle.getCycleName());
			response.setLifeCycleId(lifeCycle.getId());
			
			// One service call runs per stage, so a category with five stages makes five queries.
			List<LifeCycleCustomerUserResponse> customerList = service.selectUserFollowCustomerListInLifeCycle(lifeCycle, sessionUserId, day, appId);
			response.setList(customerList);
			
			repsonseList.add(response);
		}
		return RestResponse.success(repsonseList);
	}
	
	@GetMapping("/api/v1/life-cycle-daily-list/admin")
	public RestResponse selectLifeCycleDailyListByAdmin(
		@DateDay(nullable = false, mustBeforeNow = true) String day,
		@NotBlankAndLength(message="客户分类非法") String categoryId,
		String userId
	) {
		String sessionUserId = WxcropSessionUtil.getWxUserId();
		if(StringUtil.isBlank(sessionUserId)) {
			sessionUserId = userId;
		}
		String appId = super.getAppId();
		// The stages are limited to those administered by this user, and a category with none is
		// rejected just as one with no stages.
		List<CustomerLifeCycle> list = lifeCycleService.selectListByCategoryAndAdminUserId(categoryId, sessionUserId);
		Checker.checkCondition(Checker.listIsEmpty(list), "生命周期未配置");
		List<LifeCycleCustomerResponse> repsonseList = new ArrayList<>(list.size());
		for (CustomerLifeCycle lifeCycle : list) {
			LifeCycleCustomerResponse response = new LifeCycleCustomerResponse();
			response.setLifeCycle(lifeCycle.getCycleName());
			response.setLifeCycleId(lifeCycle.getId());
			
			// Unlike the user list, the customers here are not filtered by the user, only by the
			// stage, the day and the app.
			List<LifeCycleCustomerUserResponse> customerList = service.selectCustomerListInLifeCycle(lifeCycle, day, appId);
			response.setList(customerList);
			
			repsonseList.add(response);
		}
		return RestResponse.success(repsonseList);
	}
	
	@GetMapping("/api/v1/life-cycle-daily-list/is-admin")
	public RestResponse isAdmin() {
		// The session user is required here, with no parameter fallback.
		String sessionUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
		// No category is passed, and the answer is true exactly when the lookup returns at least
		// one stage.
		List<CustomerLifeCycle> list = lifeCycleService.selectListByCategoryAndAdminUserId(null, sessionUserId);
		return RestResponse.success(Checker.listNotEmpty(list));
	}
}
