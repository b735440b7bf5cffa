/*
 * Returns the action statistic for the signed-in member, taken from
 * CustomerClueSourceActionService.getOrCountStatistic.
 */
package com.cyvedex.wxscrm.controller.mobile.clue;

import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueSourceActionDataStatistic;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceActionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerClueSourceActionDataController extends SimpleController {
	
	@Autowired
	private CustomerClueSourceActionService service;
	
	@GetMapping("/api/v1/customer-clue-action-data/statistic")
	public RestResponse getStatistic() {
		// The member id comes only from the session, never from a request parameter, so the
		// statistic requested is always the caller's own.
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();

		CustomerClueSourceActionDataStatistic statistic = service.getOrCountStatistic(userId);
		return RestResponse.success(statistic);
	}
}
