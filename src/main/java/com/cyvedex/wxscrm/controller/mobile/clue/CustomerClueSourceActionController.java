/*
 * Exposes a clue's action history and its most-interested materials to a member who passes
 * checkInvitedByUser for that clue. Both reads go through CustomerClueSourceActionService, and
 * each response is the Page with the rows set on it.
 */
package com.cyvedex.wxscrm.controller.mobile.clue;

import com.simple.mybatis.Page;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueActionListResponse;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueMostInterestedMaterialResponse;
import com.cyvedex.wxscrm.service.clue.CustomerClueService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceActionService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerClueSourceActionController extends SimpleController {
	
	@Autowired
	private CustomerClueSourceActionService service;
	
	@Autowired
	private CustomerClueService clueService;
	
	@GetMapping("/api/v1/customer-clue-action/page")
	public RestResponse selectPage(@NotBlankAndLength String customerClueId, HttpServletRequest request) {
		clueService.checkInvitedByUser(customerClueId, WxcropSessionUtil.getUserIdIfAbsentToThrow());
		Page page = super.buildPage(request);
		// Actions are limited to the one clue and ordered newest first, and each row is mapped
		// into CustomerClueActionListResponse.
		page.eq("customerClueId", customerClueId);
		page.orderBy("createTime DESC");
		
		List<CustomerClueActionListResponse> list = service.selectList(page, CustomerClueActionListResponse.class);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@GetMapping("/api/v1/customer-clue-action/most-interested-material-list")
	public RestResponse selectMostInterestedMaterialPage(@NotBlankAndLength String customerClueId) {
		clueService.checkInvitedByUser(customerClueId, WxcropSessionUtil.getUserIdIfAbsentToThrow());
		// A fresh Page, not one built from the request, so the client cannot change the paging
		// here; the page size is fixed at 10 and no count query runs, so no total is computed.
		Page page = new Page();
		page.setPageSize(10);
		page.setCount(false); // 不做count查询
		List<CustomerClueMostInterestedMaterialResponse> list = service.selectCustomerClueMostInterestedMaterialPage(customerClueId, page);
		page.setList(list);
		return RestResponse.success(page);
	}
}
