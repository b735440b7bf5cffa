/*
 * Exposes group chat send messages through the generic CRUD endpoints of CrudController under
 * /api/v1/groupChatSendMessage. The base class runs every operation through the service returned
 * by getService. The other injected services are fields only and are not read by any method in
 * this class, so they do not change how requests are handled here.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.service.CustomerService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageItemService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageTargetService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageUserService;
import com.cyvedex.wxscrm.service.SendMessageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/groupChatSendMessage")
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
	
    /**
     * Gives the base CrudController the GroupChatSendMessageService it uses for every inherited
     * operation. Returning a different service here would send all of those operations to another
     * table.
     */
    @Override
    public CrudService<GroupChatSendMessage> getService() {
        return service;
    }
}
