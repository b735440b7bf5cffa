/*
 * Serves the admin HTTP endpoints for mass-message records. It can read a record with its material
 * items and targets, clone one as a template, page records, save, logically delete, publish and
 * send them, and report send results by sender, group chat or customer. Every write passes through
 * validate, which checks the record, fills defaults and serializes the customer filter before the
 * service persists it. saveAndPublish hands off to send when the message is due immediately and is
 * in the new status. The stats endpoints add sender names, avatars and department paths, looked up
 * under the current app id.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.util.Shift;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserDeptService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageItem;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageTarget;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageStatus;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageType;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.request.CustomerQueryRequest;
import com.cyvedex.wxscrm.model.request.GroupSendMessageStatsRequest;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageResponse;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageTargetResponse;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageUserResponse;
import com.cyvedex.wxscrm.model.response.GroupSendMessageStatsItemResponse;
import com.cyvedex.wxscrm.model.response.GroupSendMessageStatsResponse;
import com.cyvedex.wxscrm.service.CustomerService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageItemService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageTargetService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageUserService;
import com.cyvedex.wxscrm.service.SendMessageService;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminGroupChatSendMessageController")
@RequestMapping("/api/admin/v1/groupChatSendMessage")
public class GroupChatSendMessageController extends CrudController<GroupChatSendMessage> {

	@Autowired
	private GroupChatSendMessageService service;
	@Autowired
	private GroupChatSendMessageItemService groupChatSendMessageItemService;
	@Autowired
	private GroupChatSendMessageUserService groupChatSendMessageUserService;
	@Autowired
	private WechatCronHelper wechatCronHelper;
	@Autowired
	private CropAppService cropAppService;
	@Autowired
	private CropWxService cropWxService;
	@Autowired
	private WxCropUserService wxCropUserService;
	@Autowired
	private WxCropCustomerService wxCropCustomerService;
	@Autowired
	private SendMessageService sendMessageService;
	@Autowired
	private GroupChatSendMessageTargetService groupChatSendMessageTargetService;
	@Autowired
	private CustomerService customerService;
	@Autowired
	private WxCropUserDeptService userDeptService;
	
	@Override
	public CrudService<GroupChatSendMessage> getService() {
		return service;
	}
	
	/**
	 * Builds the read view of one message. If no record matches the id, an empty response is
	 * returned instead of an error. Targets are loaded by chat type: customers for single, and
	 * group chats under the current app for group. Any other chat type leaves an empty target
	 * list. Items of the text material type are dropped from the item list, and if the item query
	 * returns null the item list is left unset.
	 */
	private GroupChatSendMessageResponse detail(String id) {
		GroupChatSendMessageResponse response = new GroupChatSendMessageResponse();
		GroupChatSendMessage sendMessage = service.selectById(id);
		if(Objects.nonNull(sendMessage)) {
			BeanUtils.copyProperties(sendMessage, response);
			List<GroupChatSendMessageItem> messageItemList = groupChatSendMessageItemService.selectListByGroupChatSendMessageId(id);
			List<GroupChatSendMessageTargetResponse> messageTargetList = new LinkedList<>();
			if(StringUtils.equals(sendMessage.getChatType(),GroupChatSendMessageType.SINGLE.value())) {
				messageTargetList = groupChatSendMessageTargetService.selectListCustomerByGroupChatSendMessageId(id);
			}else if(StringUtils.equals(sendMessage.getChatType(),GroupChatSendMessageType.GROUP.value())) {
				messageTargetList = groupChatSendMessageTargetService.selectListGroupChatByGroupChatSendMessageId(getAppId(),id);
			}
			if(messageItemList!=null) {
				List<GroupChatSendMessageItem> itemList = messageItemList.stream()
						.filter(e->!StringUtils.equals(e.getType(), MaterialType.TEXT.value())).collect(Collectors.toList());
				response.setMessageItemList(itemList);
			}
			response.setMessageTargetList(messageTargetList);
		}
		return response;
	}
	
	@GetMapping("/get")
	public RestResponse get(String id,HttpServletRequest request) {
		GroupChatSendMessageResponse response = detail(id);
		return RestResponse.success(response);
	}
	
	@GetMapping("/copy")
	public RestResponse copy(String id,HttpServletRequest request) {
		// Reuses the detail view as a template for a new message. Identifiers, timestamps,
		// counters and status are cleared on the message and on each nested item, user and target,
		// so the client can submit the result as a fresh record. An id with no record still
		// succeeds, with an empty body.
		GroupChatSendMessageResponse response = detail(id);
		// 属性清空
		response.setId(null);
		response.setCreateTime(null);
		response.setSendTime(null);
		response.setSendSuccessQuantity(0);
		response.setUserQuantity(0);
		response.setSendQuantity(0);
		response.setStatus(null);
		List<GroupChatSendMessageItem> messageItemList = response.getMessageItemList();
		// The user list is reset only if the response already carries one, because detail itself
		// never fills it.
		List<GroupChatSendMessageUserResponse> messageUserList = response.getMessageUserList();
		List<GroupChatSendMessageTargetResponse> messageTargetList = response.getMessageTargetList();
		if(messageItemList!=null&&messageItemList.size()>0) {
			for(GroupChatSendMessageItem item:messageItemList) {
				item.setId(null);
				item.setCreateTime(null);
				item.setGroupChatSendMessageId(null);
			}
		}
		if(messageUserList!=null&&messageUserList.size()>0) {
			for(GroupChatSendMessageUserResponse user:messageUserList) {
				user.setId(null);
				user.setCreateTime(null);
				user.setGroupChatSendMessageId(null);
				user.setSendResult(null);
				user.setSendTime(null);
				user.setSendStatus(null);
			}
		}
		if(messageTargetList!=null&&messageTargetList.size()>0) {
			for(GroupChatSendMessageTargetResponse target:messageTargetList) {
				target.setId(null);
				target.setCreateTime(null);
				target.setGroupChatSendMessageId(null);
			}
		}
		return RestResponse.success(response);
	}
	
	/**
	 * 群发消息分页
	 */
	@Override
	@GetMapping("/page")
	public RestResponse page(HttpServletRequest request) {
		Page page = this.buildPage(request);
		// Any status filter other than exactly "draft" adds draft=false to the query parameters
		// passed to pageSendMessage, so the service receives an explicit draft flag unless drafts
		// were asked for.
		if(!StringUtils.equals(page.getString("status"),"draft")) {
			page.put("draft",false);
		}
		List<GroupChatSendMessageResponse> lists = service.pageSendMessage(page);
		page.setList(lists);
		return RestResponse.success(page);
	}
	
	/**
	 * Normalizes the incoming record in place and throws through Shift on the first rule broken,
	 * so callers persist only records that passed every check here.
	 */
	private void validate(GroupChatSendMessage vo,HttpServletRequest request) {
		List<GroupChatSendMessageItem> messageItemList = vo.getMessageItemList();
		// At most one item is allowed. The size check runs first, so inspecting only get(0) covers
		// the whole list.
		if(messageItemList!=null&&messageItemList.size()>0) {
			// 图片、图文和小程序只能有一个
			Shift.throwsIfInvalid(messageItemList.size()>1, "图片、图文和小程序只能有一个");
			// 素材类型必须是图片、图文和小程序的其中一个
			List<String> typeList = Arrays.asList(MaterialType.IMAGE.value(),MaterialType.IMAGE_TEXT.value(),MaterialType.PROGRAM.value());
			Shift.throwsIfInvalid(!typeList.contains(messageItemList.get(0).getType()), "素材类型必须是图片、图文和小程序的其中一个");
		}
		
		// Defaults: isNowUser false, sendType "now", chatType single, status draft. A request that
		// omits status is therefore saved as a draft.
		if(vo.getIsNowUser()==null) {
			vo.setIsNowUser(false);
		}
		
		if(StringUtils.isBlank(vo.getSendType())) {
			vo.setSendType("now");
		}
		// An immediate send discards any scheduled time the client supplied.
		if(StringUtils.equals("now", vo.getSendType())) {
			vo.setScheduledSendTime(null);
		}
		if(StringUtils.isBlank(vo.getChatType())) {
			vo.setChatType(GroupChatSendMessageType.SINGLE.value());
		}
		if(StringUtils.isBlank(vo.getStatus())) {
			vo.setStatus(GroupChatSendMessageStatus.DRAFT.value());
		}
		List<GroupChatSendMessageTarget> messageTargetList = vo.getMessageTargetList();
		// A group send needs a sender, a non-empty target list and a group owner on every target.
		if(StringUtils.equals(GroupChatSendMessageType.GROUP.value(),vo.getChatType())) {
			Shift.throwsIfBlank(vo.getSender(), "群发消息的发送人不能为空");
			Shift.throwsIfInvalid(!Collects.hasEle(messageTargetList), "群不能为空");
			// 群主不能为空
			for(GroupChatSendMessageTarget target:messageTargetList) {
				Shift.throwsIfBlank(target.getGroupOwner(), "群主不能为空");
			}
		}else if(StringUtils.equals(GroupChatSendMessageType.SINGLE.value(), vo.getChatType())) {
			// A single send only requires the target list to be non-null, so an empty list passes.
			// Each target present must carry a receiver id.
			Shift.throwsIfNull(vo.getMessageTargetList(), "发送用户不能为空");
			for(GroupChatSendMessageTarget target:messageTargetList) {
				Shift.throwsIfBlank(target.getTargetId(), "消息的接收人不能为空");
			}
		}
		
		// 设置客户条件
		CustomerQueryRequest query = new CustomerQueryRequest();
		// 标签
		String tagId = vo.getTagId();
		// 生命周期
		String lifeCycleId = vo.getLifeCycleId();
		if(StringUtils.isNotBlank(tagId)) {
			// Tags arrive comma-separated; StringUtils.split drops empty tokens, so "a,,b" becomes
			// ["a","b"].
			query.setTagIdList(Arrays.asList(StringUtils.split(tagId,",")));
		}
		if(StringUtils.isNotBlank(lifeCycleId)) {
			query.setLifeCycleId(lifeCycleId);
		}
		// 未接收群发天数
		Integer notReceiveGroupSendDays = vo.getNotReceiveGroupSendDays();
		if(notReceiveGroupSendDays!=null) {
			query.setNotReceiveGroupSendDays(notReceiveGroupSendDays);
		}
		
		vo.setCustomerCondition(SimpleJackson.toJson(query));
	}
	
	@PostMapping("/add")
	public RestResponse insert(@Valid @RequestBody GroupChatSendMessage vo,HttpServletRequest request) {
		// Validation runs before the insert so that defaults and the customer condition are
		// stored. The id returned is read from vo after the insert.
		validate(vo,request);
		service.insert(vo);
		return RestResponse.success(vo.getId());
	}
	
	@PostMapping("/update")
	public RestResponse update(@Valid @RequestBody GroupChatSendMessage vo,HttpServletRequest request) {
		// Unlike saveAndPublish, this path does not look at the stored record's status before
		// updating.
		validate(vo,request);
		service.update(vo);
		return RestResponse.success(vo.getId());
	}
	
	/**
	 * 逻辑删除
	 */
	@Override
	@PostMapping("/delete")
	public RestResponse delete(String id) {
		Shift.throwsIfBlank(id, "ID不能为空");
		// Deletion is logical through updateDelete. responseByRows turns the affected row count
		// into the response.
		int row = service.updateDelete(id);
		return responseByRows(row);
	}
	
	/**
	 * 保存并发布消息
	 */
	@ApiLog("消息保存并发布")
	@PostMapping("/saveAndPublish")
	public RestResponse saveAndPublish(@Valid @RequestBody GroupChatSendMessage vo,HttpServletRequest request) {
		String id = vo.getId();
		validate(vo,request);
		
		// The user quantity is the number of submitted targets: 3 targets give 3, and a null list
		// gives 0.
		int userQuantity = 0;
		if(vo.getMessageTargetList()!=null) {
			userQuantity = vo.getMessageTargetList().size();
		}
		vo.setUserQuantity(userQuantity);
		
		int result = 0;
		// A blank id means a new record. Otherwise the stored record must exist and still be in
		// draft or new status before it can be overwritten.
		if(StringUtils.isBlank(id)) {
			result = service.insert(vo);
		}else {
			GroupChatSendMessage message = service.selectById(id);
			Shift.throwsIfNull(message, "发送消息不存在");
			// Throws only when the stored status is neither draft nor new.
			Shift.throwsIfInvalid(
					(!StringUtils.equals(message.getStatus(), GroupChatSendMessageStatus.DRAFT.value()))
					&&!StringUtils.equals(message.getStatus(), GroupChatSendMessageStatus.NEW.value()), "该发送消息不是草稿和新建状态，不可编辑");
			result = service.update(vo);
		}
		// Sends right away only for sendType "now" with the submitted status equal to new. The
		// send response then replaces the row-count response, and vo.getId() is whatever id vo
		// holds after the insert or update.
		if(StringUtils.equals("now", vo.getSendType())&&StringUtils.equals(vo.getStatus(),GroupChatSendMessageStatus.NEW.value())) {
			return send(vo.getId(),request);
		}
		return responseByRows(result);
	}
	
	/**
	 * 发送
	 */
	@PostMapping("/send")
	public RestResponse send(String sendMessageId,HttpServletRequest request) {
		// Sends the copy reloaded from the database, not the request body. The body holds only the
		// id.
		Shift.throwsIfBlank(sendMessageId, "发送消息ID不能为空");
		GroupChatSendMessage messageDb = service.selectById(sendMessageId);
		Shift.throwsIfNull(messageDb, "发送消息不存在");
		GroupChatSendMessage message = service.send(messageDb);
		Bootmap result = Bootmap.of().putVal("status", message.getStatus());
		// Only the to-be-send status counts as success and carries failure and success counts.
		// Every other status returns an error with sendResult. Both carry the status.
		if(StringUtils.equals(GroupChatSendMessageStatus.TO_BE_SEND.value(), message.getStatus())) {
			return RestResponse.success(result.putVal("failQuantity", message.getSendFailQuantity())
					.putVal("successQuantity", message.getSendSuccessQuantity()));
		}
		return RestResponse.error(result.putVal("sendResult", message.getSendResult()));
	}
	
	/**
	 * 根据职员分组的发送结果
	 */
	@GetMapping("/pageSendUser")
	public RestResponse pageSendUser(GroupSendMessageStatsRequest message,HttpServletRequest request) {
		// Returns a plain list, not a Page. Users and departments are each fetched in one batched
		// query for all senders, then matched per row through maps keyed by user id.
		List<GroupSendMessageStatsResponse> results = new LinkedList<>();
		List<GroupSendMessageStatsResponse> list = groupChatSendMessageUserService.statsQuantityByGroupUser(message);
		if(list!=null&&list.size()>0) {
			List<String> wxUserIdList = Collects.of(list).toList(GroupSendMessageStatsResponse::getSender);
			List<WxCropUser> userList = wxCropUserService.selectListByWxUserIdListAndAppId(getAppId(),wxUserIdList);
			Map<String, WxCropUser> userMap = Collects.of(userList).toMap(WxCropUser::getUserId);
			
			List<WxCropDeptResponse> deptList = userDeptService.selectListDeptByWxUserIdList(wxUserIdList,getAppId());
			Map<String, List<WxCropDeptResponse>> userDeptMap = Collects.of(deptList).groupingBy(WxCropDeptResponse::getUserId);
			
			for(GroupSendMessageStatsResponse res:list) {
				String wxUserId = res.getSender();
				// Rows with a blank sender are dropped from the result. A sender with no user
				// under the current app is kept without name or avatar.
				if(StringUtils.isNotBlank(wxUserId)) {
					WxCropUser user = userMap.get(wxUserId);
					if(user!=null) {
						res.setSenderName(user.getName());
						res.setSenderHeadImage(user.getAvatar());
					}
					
					List<WxCropDeptResponse> thisUserDeptList = userDeptMap.get(wxUserId);
					List<String> thisUserDeptNameList = Collects.of(thisUserDeptList).toList(WxCropDeptResponse::getName);
					// Department names are joined with "/", so departments Sales and East give
					// "Sales/East".
					String deptName = StringUtil.join(thisUserDeptNameList,"/");
					res.setDeptName(deptName);
					results.add(res);
				}
			}
		}
		return RestResponse.success(results);
	}
	
	/**
	 * 根据群聊分组客户发送结果
	 */
	@GetMapping("/pageSendCustomerGroup")
	public RestResponse pageSendCustomerGroup(String sendMessageId, HttpServletRequest request) {
		// Adds each row's department path the same way as pageSendUser, but it keeps rows with a
		// blank sender and looks up no name or avatar.
		Page page = this.buildPage(request);
		List<GroupSendMessageStatsItemResponse> list = groupChatSendMessageUserService.pageSendCustomerGroup(page);
		if(list!=null&&list.size()>0) {
			List<String> wxUserIdList = Collects.of(list).toList(GroupSendMessageStatsItemResponse::getSender);
			List<WxCropDeptResponse> deptList = userDeptService.selectListDeptByWxUserIdList(wxUserIdList,getAppId());
			Map<String, List<WxCropDeptResponse>> userDeptMap = Collects.of(deptList).groupingBy(WxCropDeptResponse::getUserId);
			for(GroupSendMessageStatsItemResponse res:list) {
				String wxUserId = res.getSender();
				List<WxCropDeptResponse> thisUserDeptList = userDeptMap.get(wxUserId);
				List<String> thisUserDeptNameList = Collects.of(thisUserDeptList).toList(WxCropDeptResponse::getName);
				String deptName = StringUtil.join(thisUserDeptNameList,"/");
				res.setDeptName(deptName);
			}
		}
		page.setList(list);
		return RestResponse.success(page);
	}
	
	/**
	 * 根据客户分组客户发送结果
	 */
	@GetMapping("/pageSendCustomer")
	public RestResponse pageSendCustomer(String sendMessageId, HttpServletRequest request) {
		// Passes the service's page rows through unchanged, with no sender or department lookup.
		Page page = this.buildPage(request);
		List<GroupSendMessageStatsItemResponse> list = groupChatSendMessageUserService.pageSendCustomer(page);
		page.setList(list);
		return RestResponse.success(page);
	}
}
