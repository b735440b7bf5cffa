/*
 * Records friend-removal events and reports on them. cancelFriend stores each event first, then
 * sends the staff member a text message naming the customer, but only when the config key
 * friend_cancel_notice holds "1". The message goes out under the app's access token and agentId.
 * page and the three select methods pass their filters straight to FriendCancelMapper, where the
 * two direction strings choose who removed whom. sumMapGroupByUserId folds per-app, per-user
 * totals into nested maps.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.FriendCancel;
import com.cyvedex.wxscrm.model.response.FriendCancelResponse;
import com.cyvedex.wxscrm.persistence.FriendCancelMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FriendCancelService extends BaseService<FriendCancel> {

    @Autowired
    private FriendCancelMapper mapper;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private WxCropCustomerService wxCropCustomerService;

    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;

    @Autowired
    private ConfigService configService;

    @Override
    public CrudMapper<FriendCancel> getMapper(){
        return mapper;
    }

    /**
     * Filters go into the Page map that the mapper reads. Dates become whole epoch seconds by
     * integer division, so 5,999 ms becomes 5. A null date adds no key, which leaves that end of
     * the range open.
     */
    public List<FriendCancelResponse> page(String userName, String customerName, Date startDeleteTime, Date endDeleteTime, Page page) {
        if(startDeleteTime != null) {
            page.put("startDeleteTime", startDeleteTime.getTime()/1000);
        }
        if(endDeleteTime != null) {
            page.put("endDeleteTime", endDeleteTime.getTime()/1000);
        }

        // userName and customerName are put even when null, so both keys are present for the
        // mapper's query.
        page.put("userName",userName);
        page.put("customerName",customerName);
        return mapper.page(page);
    }
    /**
     * The event row is inserted before the notice check, so it is stored whether or not a message
     * is sent.
     */
    public void cancelFriend(FriendCancel friend){
        super.insert(friend);
        //判断是否开启客户删除提醒
        Config config = configService.selectByKey("friend_cancel_notice");
        // A missing config row or a null value counts as "0". Only the exact string "1" turns the
        // notice on.
        String configValue = Optional.ofNullable(config).map(Config::getValue).orElse("0");
        if(StringUtils.equals("1", configValue)){
            // The app record supplies both the access token and the agentId the message is sent
            // under.
            CropApp cropApp = cropAppService.selectContact(friend.getAppId());
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            //获取客户名称
            String customerName = "";
            WxCropCustomer customer = wxCropCustomerService.select(JpaCriteria.builder().eq("externalUserId", friend.getCustomerId()));
            if(customer != null){
                customerName = "客户「" + customer.getName() + "」";
                //员工对客户设置了备注时优先使用备注
                WxCropCustomerFollowUser followUser = wxCropCustomerFollowUserService.selectByCustIdAndWxUserId(customer.getId(), friend.getUserId());
                // A blank remark falls back to the customer's own name set just above.
                if(followUser != null && StringUtils.isNotBlank(followUser.getRemark())){
                    customerName = "客户「" + followUser.getRemark() + "」";
                }
            }
            //构造消息
            SendMessageRequest message = new SendMessageRequest();
            // The message goes to the staff member recorded on the event, not to the customer.
            message.setToUser(friend.getUserId());
            message.setAgentId(cropApp.getAgentId());
            message.setSafe(0);
            message.setMsgType("text");
            SendMessageRequest.Text text = new SendMessageRequest.Text();
            text.setContent("您已被" + customerName + "删除");
            message.setText(text);
            wechatCronHelper.sendMessage(accessToken, message);
        }

    }

    /**
     * Builds appId -> (userId -> quantity) from the mapper's rows. A missing quantity reads as 0,
     * and a second row for the same app and user overwrites the first. For example, rows
     * (a1,u1,3), (a1,u2,1), (a2,u1,2) give {a1:{u1:3,u2:1}, a2:{u1:2}}. An empty result yields an
     * empty map.
     */
    public Map<String, Map<String, Integer>> sumMapGroupByUserId(Date startTime, Date endTime) {
        Map<String, Map<String, Integer>> map = new HashMap<>();
        List<Bootmap> list = mapper.sumByTime(startTime, endTime);
        if(Checker.listNotEmpty(list)) {
            for(Bootmap e : list) {
                String appId = e.getString("appId");
                Map<String, Integer> userCancelMap = map.get(appId);
                if(userCancelMap == null) {
                    userCancelMap = new HashMap<>();
                }
                String userId = e.getString("userId");
                int quantity = e.getInteger("quantity", 0);
                userCancelMap.put(userId, quantity);
                // The put matters only for a newly created inner map; for an existing one it
                // stores the same object again.
                map.put(appId, userCancelMap);
            }
        }
        return map;
    }

    /**
     * Counts by user the events where the staff member removed the customer. The mapper query is
     * shared with the next method; only the direction string differs.
     */
    public List<Bootmap> selectDeleteCustomerQuantityGroupByUser(String appId, Date startTime, Date endTime){
        String direction = "user-delete-customer";
        return mapper.selectDeleteCustomerQuantityGroupByUser(appId, startTime, endTime, direction);
    }

    /**
     * Same query with the opposite direction, counting customers who removed the staff member.
     */
    public List<Bootmap> selectDeletedCustomerQuantityGroupByUser(String appId, Date startTime, Date endTime){
        String direction = "customer-delete-user";
        return mapper.selectDeleteCustomerQuantityGroupByUser(appId, startTime, endTime, direction);
    }

    public List<Bootmap> selectNetDeleteCustomerQuantityGroupByUser(String appId, Date startTime, Date endTime){
        return mapper.selectNetDeleteCustomerQuantityGroupByUser(appId, startTime, endTime);
    }

}
