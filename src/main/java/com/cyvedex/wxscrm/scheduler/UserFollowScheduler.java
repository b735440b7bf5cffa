/*
 * Builds a weekly summary for each user of customers lost and customers added, and sends it as a
 * WeChat Work text to each follow user. weeklySummary loads the apps whose agentId is "-1" and
 * sums both counts from Monday 00:00 of the current week up to a computed end time on Friday. For
 * each such app, it finds the app marked "contact", that app's follow-user ids and an access
 * token, then sends one message per user. Each app runs inside its own try block, so an exception
 * for one app is logged and the loop goes on to the next app.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.CustomerAddEventService;
import com.cyvedex.wxscrm.service.FriendCancelService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserFollowScheduler {
    @Autowired
    private CropWxService cropService;

    @Autowired
    private CropAppMapper cropAppMapper;

    @Autowired
    private FriendCancelService friendCancelService;

    @Autowired
    private CustomerAddEventService customerAddEventService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private ServerConfig serverConfig;

    private Logger logger = LoggerFactory.getLogger(UserFollowScheduler.class);

    public void weeklySummary() {
        //查找agentId为-1的应用
        JpaCriteria criteria = JpaCriteria.builder().eq("agentId","-1");
        List<CropApp> cropAppList = cropAppMapper.selectList(criteria);

        Date monday = DateUtil.getMonday0oClockInThisWeek();
        // 24*5-3 = 117 hours after Monday 00:00, which is Friday 21:00.
        Date friday = DateUtil.addHourToDate(monday, 24 * 5 - 3);
        // Both maps are keyed first by app or corp id, then by user id, and each value is a count.
        Map<String, Map<String, Integer>> friendCancelQuantityMap = friendCancelService.sumMapGroupByUserId(monday, friday);
        Map<String, Map<String, Integer>> addCustomerQuantityMap = customerAddEventService.sumMapGroupByUserId(monday, friday);
        for (CropApp cropApp : cropAppList) {
            try {
                String appId = cropApp.getAppId();
                String cropId = cropApp.getCropId();
                // Messages go through the app marked "contact" for the same appId, not through the
                // app in the list. Apps without a contact app are skipped.
                CropApp sendMessageApp = cropAppMapper.select(JpaCriteria.builder().eq("appId", appId).eq("mark", "contact"));
                if (sendMessageApp == null) continue;

                String[] userIdArray = cropService.getFollowUserIdArray(sendMessageApp);

                if (userIdArray == null || userIdArray.length == 0) {
                    continue;
                }

                //流失数据按appId取，新增数据按cropId取
                Map<String, Integer> appFriendCancelQuantityMap = friendCancelQuantityMap.get(appId);

                Map<String, Integer> appAddCustomerQuantityMap = addCustomerQuantityMap.get(cropId);

                // One token per app, reused for all of that app's users.
                String accessToken = cropWxService.getCropAccessToken(sendMessageApp);
                for (String userId : userIdArray) {
                    // A user with no entry, or an app missing from the outer map, reports 0. For
                    // example, 3 losses and no additions give "本周流失客户3人，添加0人".
                    int userFriendCancelQuantity = appFriendCancelQuantityMap == null ? 0 : appFriendCancelQuantityMap.getOrDefault(userId, 0);
                    int userAddCustomerQuantity = appAddCustomerQuantityMap == null ? 0 : appAddCustomerQuantityMap.getOrDefault(userId, 0);

                    SendMessageRequest message = new SendMessageRequest();
                    message.setAgentId(sendMessageApp.getAgentId());
                    message.setSafe(0);
                    message.setMsgType("text");

                    SendMessageRequest.Text text = new SendMessageRequest.Text();
                    message.setToUser(userId);
                    text.setContent("本周流失客户" + userFriendCancelQuantity + "人，添加" + userAddCustomerQuantity + "人");

                    message.setText(text);
                    wechatCronHelper.sendMessage(accessToken, message);
                }

            } catch (Exception e) {
                logger.error("{}", e);
            }
        }
    }

}
