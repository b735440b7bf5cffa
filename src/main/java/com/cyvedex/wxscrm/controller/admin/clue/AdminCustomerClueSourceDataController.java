/*
 * Returns clue source data for an admin: a total and a per-day list over a required date range.
 * Each endpoint branches on userId. A blank userId gives app-level data keyed by the current
 * appId. Otherwise checkOwnUser first confirms that the member belongs to the current app, and the
 * data is then read by user id alone. Both days must be present and, by the DateDay constraint,
 * before now.
 */
package com.cyvedex.wxscrm.controller.admin.clue;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateDay;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceAppDataByDayService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataByDayService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminCustomerClueSourceDataController extends SimpleController {
	
	@Autowired
	private CustomerClueSourceDataService service;
	
	@Autowired
	private CustomerClueSourceDataByDayService sourceDataByDayService;
	
	@Autowired
	private CustomerClueSourceAppDataByDayService sourceAppDataByDayService;
	
	@Autowired
	private WxCropUserService userService;

	@GetMapping("/api/admin/v1/customer-clue-source-data/total")
	public RestResponse getTotalData(
			@DateDay(nullable = false, mustBeforeNow=true) String startDay, 
			@DateDay(nullable = false, mustBeforeNow=true) String endDay,
			String userId) {
	    // With no member given, totals are counted for the whole current app.
	    if(StringUtil.isBlank(userId)) {
	        return RestResponse.success(
	                service.countTotal(startDay, endDay, super.getAppId()));
	    }else {
	        checkOwnUser(userId);
	        return RestResponse.success(
	                service.countTotalByUser(startDay, endDay, userId));
	    }
	}
	
	@GetMapping("/api/admin/v1/customer-clue-source-data/list")
	public RestResponse selectList(
			@DateDay(nullable = false, mustBeforeNow = true, message = "开始日期非法") String startDay,
			@DateDay(nullable = false, mustBeforeNow = true, message = "结束日期非法") String endDay,
			String userId) {
	    // App-wide lists and member lists come from two different per-day services. The app
	    // service takes appId first, while the user service takes userId first.
	    if(StringUtil.isBlank(userId)) {
	        return RestResponse.success(
	                sourceAppDataByDayService.selectList(super.getAppId(), startDay, endDay));
	    }else {
	        checkOwnUser(userId);
	        return RestResponse.success(
	                sourceDataByDayService.selectListByUser(userId, startDay, endDay));
	    }
	}
	
	/** Refuses a member who is not the current app's. */
	private void checkOwnUser(String userId) {
	    // Matching both id and current appId means an unknown id and a member of another app fail
	    // the same way. Callers run this before any per-user call, since those calls receive no
	    // appId.
	    Checker.checkCondition(userService.selectCount(JpaCriteria.builder().eq("id", userId).eq("appId", super.getAppId())) == 0, "成员非法");
	}
}
