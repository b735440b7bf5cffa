/*
 * Lets a member list, add, edit and soft-delete follow-up notes on a customer clue. Listing and
 * adding are gated by checkInvitedByUser on the parent clue. Editing and deleting are gated by
 * checkOwnFollow, which accepts only notes whose operator is the caller. Adding a note also marks
 * the parent clue as followed and refreshes its update time.
 */
package com.cyvedex.wxscrm.controller.mobile.clue;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClue;
import com.cyvedex.wxscrm.domain.clue.CustomerClueFollow;
import com.cyvedex.wxscrm.enums.CustomerClueFollowStatus;
import com.cyvedex.wxscrm.enums.CustomerClueFollowSynchronizeStatus;
import com.cyvedex.wxscrm.service.clue.CustomerClueFollowService;
import com.cyvedex.wxscrm.service.clue.CustomerClueService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerClueFollowController extends SimpleController {
	
	@Autowired
	private CustomerClueService clueService;
	
	@Autowired
	private CustomerClueFollowService service;
	
	@GetMapping("/api/v1/customer-clue-follow/page")
	public RestResponse selectPage(
			@NotBlankAndLength 
			String customerClueId,
			
			HttpServletRequest request
			) {
		clueService.checkInvitedByUser(customerClueId, WxcropSessionUtil.getUserIdIfAbsentToThrow());
		Page page = super.buildPage(request);
		// Soft-deleted notes are filtered out here, which is how the delete endpoint's isDeleted
		// flag hides a note from this list; newest notes come first.
		page.eq("isDeleted", false);
		page.eq("customerClueId", customerClueId);
		page.orderBy("createTime DESC");
		
		List<CustomerClueFollow> list = service.selectPage(page);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@PostMapping("/api/v1/customer-clue-follow/insert")
	public RestResponse insert(
			@NotBlankAndLength(message = "客户线索id非法")
			String customerClueId,
			
			@NotBlankAndLength(min = 1, max = 256, message = "内容非法")
			String content) {
		String operator = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		// The operator id is fetched once and used both for the access check and as the note's
		// author, which is what checkOwnFollow later matches on.
		clueService.checkInvitedByUser(customerClueId, operator);
		CustomerClueFollow entity = new CustomerClueFollow();
		// Base fields are initialised from the current app id before the note's own fields are
		// set.
		BaseDomainUtil.initBaseDomain(entity, super.getAppId());
		entity.setContent(content);
		entity.setCustomerClueId(customerClueId);
		entity.setOperator(operator);
		entity.setSynchronizeStatus(CustomerClueFollowSynchronizeStatus.NOT_SYNCHRONIZE.value());
		service.insert(entity);
		
		// After the note is stored, the parent clue gets a second write with FOLLOW status and a
		// new update time, the same status change as the update-follow-status endpoint.
		CustomerClue param = new CustomerClue();
		param.setId(customerClueId);
		param.setUpdateTime(new Date());
		param.setFollowStatus(CustomerClueFollowStatus.FOLLOW.value());
		clueService.updateSelective(param);
		return RestResponse.success("创建成功");
	}
	
	@PostMapping("/api/v1/customer-clue-follow/update")
	public RestResponse update(
			@NotBlankAndLength
			String id,
			
			@NotBlankAndLength(min = 1, max = 256, message = "内容非法")
			String content) {
		String operator = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		// Ownership is checked first, so a note id written by another member never reaches
		// updateSelective.
		checkOwnFollow(id, operator);
		CustomerClueFollow param = new CustomerClueFollow();
		param.setId(id);
		param.setContent(content);
		param.setUpdateTime(new Date());
		param.setOperator(operator);
		
		service.updateSelective(param);
		return RestResponse.success("修改成功");
	}
	
	@PostMapping("/api/v1/customer-clue-follow/delete")
	public RestResponse delete(
			@NotBlankAndLength
			String id
			) {
		String operator = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		checkOwnFollow(id, operator);
		// Delete keeps the row and sets isDeleted to true, refreshing the operator and update
		// time.
		CustomerClueFollow param = new CustomerClueFollow();
		param.setId(id);
		param.setIsDeleted(true);
		param.setUpdateTime(new Date());
		param.setOperator(operator);
		
		service.updateSelective(param);
		return RestResponse.success("修改成功");
	}
	
	/** Refuses a follow record that the member did not write. */
	private void checkOwnFollow(String id, String operator) {
		// The count matches id and operator together, so zero means either no such note or one
		// written by someone else, and both get the same not-found message.
		Checker.checkCondition(service.selectCount(JpaCriteria.builder().eq("id", id).eq("operator", operator)) == 0, "该跟进记录不存在");
	}
}
