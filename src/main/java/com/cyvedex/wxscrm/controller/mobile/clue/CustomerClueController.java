/*
 * Serves a signed-in member's customer clues: two paged lists, a detail read and a
 * mark-as-followed action. Each handler first takes the member id from the session. The list
 * handlers turn optional day strings into Date bounds, then pass them, the filters and a
 * request-built Page to CustomerClueService. The single-clue handlers call checkInvitedByUser
 * before any read or write.
 */
package com.cyvedex.wxscrm.controller.mobile.clue;

import com.simple.mybatis.Page;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateDay;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.PositiveInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClue;
import com.cyvedex.wxscrm.enums.CustomerClueFollowStatus;
import com.cyvedex.wxscrm.model.response.clue.UserCustomerClueListResponse;
import com.cyvedex.wxscrm.service.clue.CustomerClueService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerClueController extends SimpleController{
	
	@Autowired
	private CustomerClueService service;
	
	@GetMapping("/api/v1/customer-clue/page")
	public RestResponse selectPage(String appellation, String followStatus, String orderBy,
			@DateDay(mustBeforeNow = true) String startDay,
			@DateDay(mustBeforeNow = true) String endDay,
			HttpServletRequest request) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		// Both bounds start as null and stay null when their day is blank, so an unset bound
		// reaches the service as null rather than as a date.
		Date startTime = null;
		Date endTime = null;
		if(StringUtil.isNotBlank(startDay)) {
			startTime = DateUtil.checkYYYYMMDD(startDay, "开始日期");
		}
		if(StringUtil.isNotBlank(endDay)) {
			endTime = DateUtil.checkYYYYMMDD(endDay, "结束日期");
		}
		
		// The Page built by the base controller carries paging into the service and then becomes
		// the response body once setList fills it with the rows.
		Page page = super.buildPage(request);
		List<UserCustomerClueListResponse> list = service.selectPageForUser(
				userId,
				appellation,
				followStatus,
				startTime,
				endTime,
				orderBy,
				page
				);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@GetMapping("/api/v1/customer-clue/page-by-level")
	public RestResponse selectPageByLevel(
			String appellation, 
			String followStatus,
			@NotBlankAndLength(min = 1, message = "排序非法") String orderBy,
			@DateDay(mustBeforeNow = true) String startDay,
			@DateDay(mustBeforeNow = true) String endDay,
			@RequestParam(name = "level", required = false)
			@PositiveInteger(regardBlankAsDefaultValue = false, message = "级数非法")
			String levelString,
			HttpServletRequest request) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		// Only "mostVisit" and "mostShare" pass; any other non-blank value that cleared the
		// annotation check is still rejected here with the same message.
		Checker.checkCondition(!StringUtil.in(orderBy, new String[]{"mostVisit", "mostShare"}), "排序非法");
		// Integer.parseInt throws NumberFormatException on null or non-digit text, so this depends
		// on levelString having passed the @PositiveInteger check; "3" becomes level 3 for the
		// service.
		int level = Integer.parseInt(levelString);
		Date startTime = null;
		Date endTime = null;
		if(StringUtil.isNotBlank(startDay)) {
			startTime = DateUtil.checkYYYYMMDD(startDay, "开始日期");
		}
		if(StringUtil.isNotBlank(endDay)) {
			endTime = DateUtil.checkYYYYMMDD(endDay, "结束日期");
		}
		
		Page page = super.buildPage(request);
		List<UserCustomerClueListResponse> list = service.selectPageForUserByLevel(
				userId,
				appellation,
				followStatus,
				startTime,
				endTime,
				orderBy,
				level,
				page
				);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@GetMapping("/api/v1/customer-clue/get")
	public RestResponse get(@NotBlankAndLength String id) {
		// The invitation check runs before the read, so a clue the member may not access is never
		// loaded.
		service.checkInvitedByUser(id, WxcropSessionUtil.getUserIdIfAbsentToThrow());
		return RestResponse.success(service.selectForUser(id));
	}
	
	@PostMapping("/api/v1/customer-clue/update-follow-status")
	public RestResponse updateFollowStatus(@NotBlankAndLength String id) {
		service.checkInvitedByUser(id, WxcropSessionUtil.getUserIdIfAbsentToThrow());
		// A fresh CustomerClue with only the id and the FOLLOW status set is handed to
		// updateSelective.
		CustomerClue param = new CustomerClue();
		param.setId(id);
		param.setFollowStatus(CustomerClueFollowStatus.FOLLOW.value());
		service.updateSelective(param);
		return RestResponse.success("ok");
	}
}
