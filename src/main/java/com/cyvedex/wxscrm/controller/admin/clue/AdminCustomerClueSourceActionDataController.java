/*
 * Serves clue source action statistics over a date range, either for the whole current app or for
 * one member who is first confirmed to belong to that app.
 */
package com.cyvedex.wxscrm.controller.admin.clue;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateDay;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceActionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminCustomerClueSourceActionDataController extends SimpleController {

	@Autowired
	private CustomerClueSourceActionService service;
	
	@Autowired
	private WxCropUserService userService;
	
	@GetMapping("/api/admin/v1/customer-clue-action-data/statistic")
	public RestResponse getStatistic(
			String userId,
			@DateDay(mustBeforeNow=true) String startDay, 
			@DateDay(mustBeforeNow=true) String endDay) {
	    // A blank userId selects app-wide figures. The appId comes from the base controller, so
	    // results are scoped to the caller's app.
	    if(StringUtil.isBlank(userId)) {
	        return RestResponse.success(service.countStatistic(startDay, endDay, super.getAppId()));
	    }else {
	        // The member is counted by id and current appId together, so an unknown id and a
	        // member of another app both give zero and are refused. This must run before
	        // countStatisticByUser, which receives no appId.
	        Checker.checkCondition(userService.selectCount(JpaCriteria.builder().eq("id", userId).eq("appId", super.getAppId())) == 0, "成员非法");
	        return RestResponse.success(service.countStatisticByUser(startDay, endDay, userId));
	    }
	}
}
