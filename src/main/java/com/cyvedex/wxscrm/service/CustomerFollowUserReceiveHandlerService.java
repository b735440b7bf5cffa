/*
 * Reacts to changes in follow-up links between staff members and external customers. handle
 * removes a member's link, soft-deletes the customer once no undeleted link remains, and logs who
 * removed whom. addCustomerRecord logs an added customer and sends the member a text message
 * through the contact app's agent. It names the customer by the member's remark if set and adds
 * the channel QR code name when stateId matches one. recordCustomer writes the type-0 follow
 * record that both paths use.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.domain.DynamicQrcode;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerFollowUserReceiveHandlerService {
	@Autowired
	private WxCropCustomerFollowUserService customerFollowUserService;
	@Autowired
	private CustomerFollowRecordService customerFollowRecordService;
	@Autowired
	private WxCropCustomerService wxCropCustomerService;
	@Autowired
	private CustomerService customerService;
	@Autowired
	private CropAppService cropAppService;
	@Autowired
	private CropWxService cropWxService;
	@Autowired
	private WechatCronHelper wechatCronHelper;
	@Autowired
	private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;
	@Autowired
	private DynamicQrcodeService dynamicQrcodeService;

	public void handle(String externalUserId, WxCropUser user, boolean userDeleteCustomer) {
		// The customer id returned by the delete is what the remaining-link count and the soft
		// deletes below use.
		String customerId = customerFollowUserService.deleteByExternalUserId(externalUserId, user.getUserId());
		int count = customerFollowUserService.selectCount(JpaCriteria.builder().eq("customerId", customerId).eq("isDeleted", false));
		// 如果已经没有员工在跟进此客户，则删除此客户
		if(count == 0) {
			// Both the WeCom customer row and the CRM customer row share this id and are
			// soft-deleted together.
			wxCropCustomerService.updateDelete(customerId);
			customerService.updateDelete(customerId);
		}
		// Loads the customer by external id and app so its name can go into the log text. That
		// text changes depending on which side ended the relationship.
		WxCropCustomer customer = wxCropCustomerService.select(JpaCriteria.builder()
				.eq("externalUserId", externalUserId)
				.eq("appId", user.getAppId()));
		String content = null;
		if (userDeleteCustomer) {
			content = "成员 " + user.getName() + " 删除客户 " + customer.getName();
		} else {
			content = "客户 " + customer.getName() + " 删除了成员 " + user.getName();
		}
		recordCustomer(customer, user, content);
	}

	public void addCustomerRecord(WxCropCustomer customer, WxCropUser user, String stateId) {
		this.recordCustomer(customer, user, "成员 " + user.getName() + " 添加客户  " + customer.getName());

		CropApp cropApp = cropAppService.selectContact(user.getAppId());
		// The access token comes from the app returned by selectContact; its agentId is used as
		// the message sender.
		String accessToken = cropWxService.getCropAccessToken(cropApp);

		// Prefers the member's remark for this customer over the customer's own name when the
		// remark is not blank.
		String customerName = "";
		if (customer != null) {
			customerName = "客户「" + customer.getName() + "」";
			WxCropCustomerFollowUser followUser = wxCropCustomerFollowUserService.selectByCustIdAndWxUserId(customer.getId(), user.getUserId());
			if (followUser != null && StringUtils.isNotBlank(followUser.getRemark())) {
				customerName = "客户「" + followUser.getRemark() + "」";
			}
		}
		String content = "您添加了 " + customerName;
		// Adds the channel QR code name only when stateId matches a DynamicQrcode that has a name.
		if (StringUtils.isNotBlank(stateId)) {
			DynamicQrcode dynamicQrcode = dynamicQrcodeService.select(JpaCriteria.builder().eq("stateId", stateId));
			if (dynamicQrcode != null && StringUtils.isNotBlank(dynamicQrcode.getName())) {
				content += "，来自渠道活码「" + dynamicQrcode.getName() + "」";
			}
		}

		SendMessageRequest message = new SendMessageRequest();
		message.setToUser(user.getUserId());
		message.setAgentId(cropApp.getAgentId());
		message.setSafe(0);
		message.setMsgType("text");
		SendMessageRequest.Text text = new SendMessageRequest.Text();
		text.setContent(content);
		message.setText(text);
		wechatCronHelper.sendMessage(accessToken, message);
	}

	public void recordCustomer(WxCropCustomer customer, WxCropUser user, String content) {
		CustomerFollowRecord record = new CustomerFollowRecord();
		// Type 0 marks records that these events create. The appId is taken from the customer, not
		// from the user.
		record.setType(0);
		record.setCustomerId(customer.getId());
		record.setContent(content);
		record.setAppId(customer.getAppId());
		customerFollowRecordService.insert(record);
	}
}
