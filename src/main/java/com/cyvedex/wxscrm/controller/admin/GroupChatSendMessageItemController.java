/*
 * Admin endpoints for the material items of one mass message: list them by message id, delete one
 * item by id, and add an item with the next sequence number for its message. Listing and adding
 * both require the parent message id to be present.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageItem;
import com.cyvedex.wxscrm.service.GroupChatSendMessageItemService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 群发消息内容
 *
 */
@RestController
@RequestMapping("/api/admin/v1/groupChatSendMessageItem")
public class GroupChatSendMessageItemController extends CrudController<GroupChatSendMessageItem> {

	@Autowired
	private GroupChatSendMessageItemService service;
	
	@Override
	public CrudService<GroupChatSendMessageItem> getService() {
		return service;
	}

	@GetMapping("/list")
	public RestResponse list(String id, HttpServletRequest request) {
		Shift.throwsIfBlank(id, "群发消息ID不能为空");
		List<GroupChatSendMessageItem> messageItemList = service.selectListByGroupChatSendMessageId(id);
		return RestResponse.success(messageItemList);
	}
	
	@PostMapping("/delete")
	public RestResponse delete(String id,HttpServletRequest request) {
		Shift.throwsIfBlank(id, "群发内容ID不能为空");
		// The raw row count is returned inside a success response, so a delete that matches no row
		// still reports success with 0.
		int result = service.deleteById(id);
		return RestResponse.success(result);
	}
	
	@PostMapping("/add")
	public RestResponse add(@Valid @RequestBody GroupChatSendMessageItem vo,HttpServletRequest request) {
		Shift.throwsIfBlank(vo.getGroupChatSendMessageId(), "群发消息ID不能为空");
		// The sequence comes from the service for this message id and is set before the inherited
		// insert stores the item, so new items are ordered by that number.
		int sequence = service.getSequence(vo.getGroupChatSendMessageId());
		vo.setSequence(sequence);
		return super.insert(vo);
	}
}
