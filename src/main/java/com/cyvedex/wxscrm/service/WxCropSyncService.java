/*
 * Syncs one enterprise WeChat app's departments, members, tags, customer tag groups, external
 * customers and customer group chats, using two access tokens in turn. refresh loads the app
 * configuration by appId and agentId and gets a token from the app's own secret for departments,
 * members and tags. It then switches the secret to the customer-contact secret and gets a second
 * token for the customer data. The member list returned by the member refresh feeds both the tag
 * refresh and the per-user customer refresh, so that step must run first.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagGroupService;
import com.cyvedex.wx.service.crop.WxCropDeptService;
import com.cyvedex.wx.service.crop.WxCropTagService;
import com.cyvedex.wx.service.crop.WxCropUserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropSyncService {
	@Autowired
    private WxCropUserService wxCropUserService;
	@Autowired
    private WxCropDeptService wxCropDeptService;
	@Autowired
    private WxCropTagService wxCropTagService;
	@Autowired
	private CropAppService cropAppService;
	@Autowired
    private CropWxService cropWxService;
	@Autowired
	private WxCropCustomerService wxCropCustomerService;
	@Autowired
	private WxCropCustomerGroupChatService wxCropCustomerGroupChatService;
	@Autowired
	private WxCropCustomerTagGroupService wxCropCustomerTagGroupService;
	@Autowired
	private CustomerService customerService;

	/**
	 * 更新企业微信
	 */
    public void refresh(String appId, String agentId) {
    	CropApp cropApp = cropAppService.selectByAppIdAndAgentId(appId, agentId);
    	// This first token is used only for the department, member and tag calls.
    	String accessToken = cropWxService.getCropAccessToken(cropApp);
    	String cropAppId = cropApp.getCropId();
    	// 更新部门
        wxCropDeptService.refresh(accessToken, appId, cropAppId);

        // 更新成员和标签
        List<WxCropUser> userList = wxCropUserService.refresh(accessToken, Integer.parseInt(agentId), cropAppId);
        // The member refresh above parses agentId with Integer.parseInt, so non-numeric text
        // throws NumberFormatException before any tag or customer work.
        wxCropTagService.refresh(accessToken, cropApp, userList);

        // 外部联系人和标签组，使用客户联系的secret
		cropApp.setSecret(cropApp.getCustomerSecret());
		// The secret was overwritten on the loaded CropApp object, so this call yields a token for
		// the customer-contact secret.
		accessToken = cropWxService.getCropAccessToken(cropApp);
		wxCropCustomerTagGroupService.refresh(accessToken, cropAppId, appId, null);
		wxCropCustomerService.refreshByUser(accessToken, cropAppId, userList);
		wxCropCustomerGroupChatService.refresh(accessToken, cropAppId);
    }

}
