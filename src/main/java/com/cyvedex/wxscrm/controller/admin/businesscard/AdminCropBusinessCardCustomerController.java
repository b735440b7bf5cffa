/*
 * Serves four admin GET endpoints that each return one page of business-card customers for a given
 * id, split by display state: shown, hidden, pinned, and those whose web page shows a save button.
 * Every endpoint runs the same steps. The inherited buildPage reads paging settings from the
 * request, and the matching service query fills the rows for that page. The rows are attached to
 * the same Page, which becomes the response body.
 */
package com.cyvedex.wxscrm.controller.admin.businesscard;

import com.simple.mybatis.Page;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardCustomerResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardCustomerService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Makes Spring enforce the constraint annotations on handler parameters, such as the one on id,
 * before a method body runs.
 */
@Validated
@RestController
public class AdminCropBusinessCardCustomerController extends SimpleController {
	
	@Autowired
	private CropBusinessCardCustomerService service;

    /**
     * 显示的客户
     */
    @GetMapping("/api/admin/v1/crop-business-card-customer/view-page")
	public RestResponse selectViewCustomerPage(@NotBlankAndLength String id, HttpServletRequest request) {
		Page page = super.buildPage(request);
		List<CropBusinessCardCustomerResponse> list = service.selectViewPage(id, page);
		// The rows go onto the same Page the service was given, so one object carries both the
		// paging settings and the results.
		page.setList(list);
		return RestResponse.success(page);
	}

	/**
	 * 不公开的客户
	 */
	@GetMapping("/api/admin/v1/crop-business-card-customer/hide-page")
	public RestResponse selectHideCustomerPage(@NotBlankAndLength String id, HttpServletRequest request) {
		Page page = super.buildPage(request);
		List<CropBusinessCardCustomerResponse> list = service.selectHidePage(id, page);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	/**
	 * 置顶客户
	 */
	@GetMapping("/api/admin/v1/crop-business-card-customer/top-page")
	public RestResponse selectTopCustomerPage(@NotBlankAndLength String id, HttpServletRequest request) {
		Page page = super.buildPage(request);
		List<CropBusinessCardCustomerResponse> list = service.selectTopPage(id, page);
		page.setList(list);
		return RestResponse.success(page);
	}

	/**
	 * 在网页显示保存按钮的客户
	 */
	@GetMapping("/api/admin/v1/crop-business-card-customer/save-page")
	public RestResponse selectSaveCustomerPage(@NotBlankAndLength String id, HttpServletRequest request) {
		Page page = super.buildPage(request);
		List<CropBusinessCardCustomerResponse> list = service.selectSavePage(id, page);
		page.setList(list);
		return RestResponse.success(page);
	}
	
}
