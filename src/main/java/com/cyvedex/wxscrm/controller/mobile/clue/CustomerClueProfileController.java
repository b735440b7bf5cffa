/*
 * Lets a member read and edit the profile of a customer clue they may access. The profile is
 * looked up by the clue id, and each handler runs checkInvitedByUser with the session member id.
 */
package com.cyvedex.wxscrm.controller.mobile.clue;

import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClueProfile;
import com.cyvedex.wxscrm.service.clue.CustomerClueProfileService;
import com.cyvedex.wxscrm.service.clue.CustomerClueService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerClueProfileController extends SimpleController {
	
	@Autowired
	private CustomerClueProfileService service;
	
	@Autowired
	private CustomerClueService clueService;
	
	@GetMapping("/api/v1/customer-clue-profile/get")
	public RestResponse get(
			@NotBlankAndLength
			String customerClueId) {
		clueService.checkInvitedByUser(customerClueId, WxcropSessionUtil.getUserIdIfAbsentToThrow());
		return RestResponse.success(service.selectById(customerClueId));
	}
	
	@PostMapping("/api/v1/customer-clue-profile/update")
	public RestResponse update(
			@NotBlankAndLength
			String customerClueId,
			
			String remark,
			String phone,
			String company,
			String position) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		// The profile is loaded first, so a clue without one is refused as missing before the
		// access check runs.
		CustomerClueProfile entity = service.selectById(customerClueId);
		Checker.checkCondition(entity == null, "该客户线索资料不存在");
		clueService.checkInvitedByUser(customerClueId, userId);
		// All four fields are overwritten as received, so a parameter left out of the request sets
		// that field to null before the whole entity goes to service.update.
		entity.setRemark(remark);
		entity.setPhone(phone);
		entity.setCompany(company);
		entity.setPosition(position);
		
		service.update(entity);
		return RestResponse.success("修改成功");
	}
}
