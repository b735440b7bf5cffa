/*
 * Handles a customer-group change for one chat ID: it first saves the member changes, then
 * refreshes the group's data and its pending-allocation entry, and finally marks matching
 * group-invitation customers as joined. The member-change list returned by the save step drives
 * the invitation updates. Only joins (action IN) with user type 2 are looked up, by customer ID
 * and chat ID. Each record that is found and is not in the to-be-remind-user-to-send status gets
 * its join time, its join flag and the JOIN status written back.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.util.Collects;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupUserChange;
import com.cyvedex.wx.enums.GroupChatUserStatus;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupUserChangeService;
import com.cyvedex.wx.service.crop.WxCropCustomerTransferService;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.enums.GroupInvitationCustomerStatus;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChangeExternalChatService {
	@Autowired
	private WxCropCustomerGroupUserChangeService customerGroupUserChangeService;
	@Autowired
	protected WxCropCustomerGroupChatService wxCropCustomerGroupChatService;
	@Autowired
	private WxCropCustomerTransferService transferService;
	@Autowired
	private GroupInvitationCustomerService groupInvitationCustomerService;
	
	/**
	 * 处理客户群变更事件
	 */
	public void handle(String chatId) {
		//客户群成员变更，保存到database
		List<WxCropCustomerGroupUserChange> groupUserChangeList = customerGroupUserChangeService.saveUserChangeWhenGroupChange(chatId);
		//更新客户群信息
		wxCropCustomerGroupChatService.refreshByWxChatId(chatId);
		//更新正待分配的客户群的信息
		transferService.updateAllocatingChat(chatId);
		
		// When Collects.hasEle reports no elements, only the three steps above run and no
		// invitation record is touched.
		if(Collects.hasEle(groupUserChangeList)){
			List<WxCropCustomerGroupUserChange> inChangeList=groupUserChangeList
					.stream()
					.filter(e -> StringUtils.equals(e.getAction(),GroupChatUserStatus.IN.value())
							&& e.getUserType().intValue() == 2)
					.collect(Collectors.toList());
			if (inChangeList!=null && inChangeList.size()>0) {
				for (WxCropCustomerGroupUserChange inCustChange : inChangeList) {
					String wxCustomerId = inCustChange.getWxUserId();
					String wxChatId = inCustChange.getChatId();
					GroupInvitationCustomer giCust = groupInvitationCustomerService.selectByWxChatIdAndWxCustomerId(wxCustomerId, wxChatId);
					// Records still waiting for the user to be reminded to send are left
					// unchanged, so a join does not skip that status.
					if (giCust != null && giCust.getStatus() != GroupInvitationCustomerStatus.TO_BE_REMIND_USER_TO_SEND.value()) {
						if (inCustChange.getJoinTime()!=null) {
							// The join time is in seconds, so it is scaled to milliseconds for
							// Date: 90 becomes 90000 ms after the epoch. Without a join time, the
							// current time is used.
							giCust.setJoinTime(new Date(inCustChange.getJoinTime()*1000));
						}else {
							giCust.setJoinTime(new Date());
						}
						giCust.setIsJoin(true);
						giCust.setStatus(GroupInvitationCustomerStatus.JOIN.value());
						groupInvitationCustomerService.updateSelective(giCust);
					}
				}
			}
		}
		
		
	}

}
