/*
 * Handles WeChat customer change messages. The listener loads the corp customer by id and drops
 * the message if that customer is unknown. It then refreshes the customer's behaviour tags from
 * the message's tag list, copies the corp customer into a Customer and saves it. When the message
 * names an employee whose follow relation has a mobile, it also links the saved customer id into
 * that employee's friend-customer relation, including when they became friends.
 */
package com.cyvedex.wxscrm.service.mq;

import com.cyvedex.util.SimpleJackson;
import com.cyvedex.wx.config.mq.WxCropCustomerListener;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.mq.CustomerMessage;
import com.cyvedex.wx.model.mq.CustomerTagMessage;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerService;
import com.cyvedex.wxscrm.service.FriendCustomerService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 接收微信客户相关消息
 */
@Service
public class CustomerListener extends WxCropCustomerListener {
    private static final Logger log = LoggerFactory.getLogger(CustomerListener.class);
    @Autowired
    private FriendCustomerService friendCustomerService;
    @Autowired
    private CustomerService customerService;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;
    @Autowired
    private CustomerBelongBehaviorTagService customerBelongBehaviorTagService;

    @Override
    public void receive(String messageId, CustomerMessage message) {
        // The whole message is logged as JSON at error level on every call.
        log.error("客户消息监听 -> message: {}", SimpleJackson.toJson(message));
        List<CustomerTagMessage> tagList = message.getTagList();
        String customerId = message.getCustomerId();
        String wxUserId = message.getWxUserId();
        WxCropCustomer cust = wxCropCustomerService.selectById(customerId);
        // An unknown customer id ends handling before any tag refresh or save takes place.
        if (cust == null) {
            return;
        }
        customerBelongBehaviorTagService.refreshFromCrop(tagList, cust.getExternalUserId(), message.getAppId());
        // 同步客户
        Customer customer = new Customer();
        // copyProperties copies every property whose name matches on both types. The id is then
        // set explicitly, so the saved Customer keeps the corp customer's id.
        BeanUtils.copyProperties(cust, customer);
        customer.setId(cust.getId());
        // A single-element list is passed because saveList is the save operation available here.
        customerService.saveList(Arrays.asList(customer));
        if(StringUtils.isNotBlank(wxUserId)) {
            // 客户添加的员工
               WxCropCustomerFollowUser followUser = wxCropCustomerFollowUserService.selectByCustIdAndWxUserId(customerId, wxUserId);
               // 只有手机号不为空，才会绑定员工与客户进行联系
               if (followUser != null && StringUtils.isNotBlank(followUser.getMobiles())) {
                   String mobile = followUser.getMobiles();
                   // The employee is looked up by the follow relation's userId and appId rather
                   // than by the message's wxUserId.
                   WxCropUser wxCropUser = wxCropUserService.selectByUserId(followUser.getUserId(), followUser.getAppId());
                   Date friendTime = null;
                   Long createAt = followUser.getCreateAt();
                   if(createAt != null) {
                       // createAt is in seconds, and multiplying the Long by 1000 gives
                       // milliseconds without int overflow; for example, 1700000000 becomes
                       // 1700000000000.
                       friendTime = new Date(createAt * 1000);
                   }

                   // 更新员工客户关系
                   if (wxCropUser != null) {
                       // friendTime stays null when the follow relation has no createAt. No update
                       // happens when the employee cannot be found.
                       friendCustomerService.updateCustomerId(customer.getId(), wxCropUser.getId(), mobile, followUser.getAppId(), friendTime);
                   }
               }
        }
    }
}
