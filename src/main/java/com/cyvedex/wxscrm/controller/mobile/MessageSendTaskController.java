/*
 * Creates scheduled message tasks for the logged-in member and mirrors each one as a pending
 * follow-up record in the customer's history. addAndSyncRecord validates the input, ties the task
 * to the session's member, marks it new and inserts it. It writes the follow record only when the
 * insert reports one row.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.domain.MessageSendTask;
import com.cyvedex.wxscrm.enums.CustomerFollowRecordCategory;
import com.cyvedex.wxscrm.service.CustomerFollowRecordService;
import com.cyvedex.wxscrm.service.MessageSendTaskService;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/messageSendTask")
public class MessageSendTaskController extends CrudController<MessageSendTask> {

	private static final Logger log = LoggerFactory.getLogger(MessageSendTaskController.class);
	@Autowired
	private MessageSendTaskService service;
	@Autowired
	private CustomerFollowRecordService customerFollowRecordService;
	@Autowired
	private WxCropCustomerService wxCropCustomerService;
	@Autowired
	private WxCropUserService wxCropUserService;

	@Override
	public CrudService<MessageSendTask> getService() {
		return service;
	}
	
	@GetMapping("/get")
	public RestResponse get(String id, HttpServletRequest request) {
		// The lookup result is wrapped as a success without a null check, even when no task has
		// this id.
		MessageSendTask task = service.selectById(id);
		return RestResponse.success(task);
	}

	@PostMapping("/addAndSyncRecord")
	public RestResponse addAndSyncRecord(MessageSendTask vo, HttpServletRequest request) {
		Shift.throwsIfBlank(vo.getContent(), "代办事项不能为空");
		Shift.throwsIfNull(vo.getCustomerId(), "客户不能为空");
		Shift.throwsIfNull(vo.getTaskTime(), "发送时间不能为空");
		// The member id is taken from the session, not from the request, and becomes the task's
		// wxUserId.
		String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();

		// Only existence is checked here; the customer record is not used afterwards.
		WxCropCustomer wxCustomer = wxCropCustomerService.selectById(vo.getCustomerId());
		Shift.throwsIfNull(wxCustomer, "客户不存在");

		vo.setWxUserId(wxUserId);
		// Every task created here starts with status "new".
		vo.setSendStatus("new");
		int result = service.insert(vo);
		// The follow record is written only when exactly one row was inserted; any other count
		// leaves the task without a history entry, while the count is still returned.
		if(result == 1) {
			// The session's member id is looked up again to get the name and record id stored on
			// the follow record.
			WxCropUser wxUser = wxCropUserService.selectByUserId(wxUserId);
			// 同步跟进记录
			CustomerFollowRecord record = new CustomerFollowRecord();
			record.setId(GuidGenerator.generate());
			record.setCustomerId(vo.getCustomerId());
			record.setCreateBy(wxUser.getName());
			record.setUserBy(wxUser.getId());
			record.setType(1);
			record.setVisitorType(1);
			record.setCategory(CustomerFollowRecordCategory.PENDING.value());
			// Content is the formatted task time, then the reminder label, then the task text; a
			// task "call back" yields the time string, the label and "call back" in that order.
			record.setContent(DateUtil.toTimeString(vo.getTaskTime()) +" 发送提醒： " + vo.getContent());
			customerFollowRecordService.insert(record);
		}
		
		// The response body is the inserted row count, not the task itself.
		return RestResponse.success(result);
	}


}
