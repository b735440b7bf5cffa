/*
 * Runs the scheduled jobs for customer life cycles. At 02:00 it builds the follow-up daily rows
 * for yesterday, and at 02:10 it deletes rows older than 90 days. Every half hour it picks the
 * life cycles whose reminder time is the current HH:mm. It counts customers left without follow-up
 * in yesterday's rows, which the 02:00 job builds. It then sends WeChat Work text messages through
 * the app marked "contact", to the configured admins or to each member with a positive count.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.CustomerCategory;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.service.CustomerCategoryService;
import com.cyvedex.wxscrm.service.CustomerLifeCycleFollowDailyService;
import com.cyvedex.wxscrm.service.CustomerLifeCycleService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 客户生命周期定时任务
 *
 */
@Component
public class CustomerLifeCycleScheduler {
    private static final Logger log = LoggerFactory.getLogger(CustomerLifeCycleScheduler.class);
    @Autowired
    private CustomerLifeCycleService customerLifeCycleService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private CropAppMapper cropAppMapper;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private CustomerLifeCycleFollowDailyService customerLifeCycleFollowDailyService;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    private AppService appService;
    @Autowired
    private CustomerCategoryService customerCategoryService;

    /**
     * 创建客户跟进日报数据
     * 每天凌晨2点执行
     * 创建昨天的数据
     */
    @Scheduled(cron = "0 0 2 * * ?")
    public void createFollowDaily(){
        // Passes yesterday's date string, as produced by DateUtil, so the run at 02:00 builds the
        // rows for the whole day that has just ended.
        String yesterday = DateUtil.getYesterday();
        customerLifeCycleFollowDailyService.buildDaily(yesterday);
    }

    /**
     * 删除90天前的多余的客户跟进日报数据
     * 每天凌晨2点10分执行
     */
    @Scheduled(cron = "0 10 2 * * ?")
    public void deleteFollowDaily(){
        int beforeDays = 90;
        // Returns the number of rows deleted, which is logged together with the 90-day window.
        int rows = customerLifeCycleFollowDailyService.deleteBeforeDays(beforeDays);
        log.error("清除了{}条{}天之前的客户跟进日报数据", rows, beforeDays);
    }

    /**
     * 给管理员发送未跟进通知
     * 每半小时执行一次
     */
    @Scheduled(cron = "0 0,30 * * * ?")
    public void sendAdminNotice(){
        log.error("给管理员发送未跟进通知...");

        // Formats only hours and minutes, so any run inside the same minute, such as 10:30:00 or
        // 10:30:59, selects the life cycles configured for 10:30.
        String remindTime = new SimpleDateFormat("HH:mm").format(new Date());
        List<CustomerLifeCycle> adminLifeCycleList = customerLifeCycleService.selectConfiguredAdminList(remindTime);

        if(Checker.listIsEmpty(adminLifeCycleList)){
            log.error("{}时间下，无需要提醒的管理员生命周期", remindTime);
            return;
        }

        // Both values are fixed once before the loop, so every life cycle in this run is measured
        // against the same midnight and the same daily rows.
        Date today0Clock = DateUtil.getToday0oClock();
        String yesterday = DateUtil.getYesterday();

        for(CustomerLifeCycle e: adminLifeCycleList){
            String appId = e.getAppId();
            String lifeCycleId = e.getId();
            int daysAfterLastFollow = e.getAdminStayTime();
            // The cutoff is today's midnight minus adminStayTime days. For example, on the 10th
            // with adminStayTime 3, lastFollowTime is the 7th at 00:00.
            Date lastFollowTime = DateUtil.addDaysToDate(today0Clock, -daysAfterLastFollow);

            // 获取企微客服消息权限
            JpaCriteria wrapper = JpaCriteria.builder()
                .eq("appId", appId)
                .eq("mark", "contact");
            // The app marked "contact" supplies the agent id and the access token; without it no
            // message can be sent, so this life cycle is skipped.
            CropApp cropApp = cropAppMapper.select(wrapper);
            if(cropApp == null){
                log.error("{}未配置客户联系企微应用", appId);
                continue;
            }

            // Counts customers in yesterday's daily rows for this life cycle, measured against
            // lastFollowTime; zero or less means nobody gets a notice.
            int count = customerLifeCycleFollowDailyService.countByDay(lifeCycleId, yesterday, appId, lastFollowTime);

            if(count <= 0) {
                continue;
            }

            CustomerCategory category = customerCategoryService.selectById(e.getCategoryId());
            // Falls back to the generic word 客户 when the category row is not found.
            String categoryName = category == null ? "客户": category.getName();

            App app = appService.selectById(appId);
            String context = "/" + app.getCode();
            // Builds a deep link of the form domain + "/" + app code +
            // "/scrm/#/lifecycle/list?day=<yesterday>&type=admin&categoryId=<id>", opening
            // yesterday's admin view filtered to this category.
            String url = serverConfig.getDomain() + context + "/scrm/#/lifecycle/list?day=" + yesterday + "&type=admin&categoryId=" + e.getCategoryId();

            String message = "在【" + e.getCycleName() + "】中，有" + count + "个" + categoryName + "超过【" + daysAfterLastFollow + "天】未跟进，<a href='" + url + "'>点击查看详情</a>";
            log.error(message);

            // noticeAdmin holds comma-separated user ids, and each id receives its own copy of the
            // same message.
            String[] adminUserIdArray = e.getNoticeAdmin().split(",");
            SendMessageRequest messageRequest = new SendMessageRequest();
            messageRequest.setAgentId(cropApp.getAgentId());
            messageRequest.setSafe(0);
            messageRequest.setMsgType("text");
            SendMessageRequest.Text text = new SendMessageRequest.Text();
            text.setContent(message);
            messageRequest.setText(text);

            // Fetches the token once per life cycle and reuses it for every admin. Only toUser
            // changes between sends on the shared request.
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            for(String adminUserId: adminUserIdArray) {
                messageRequest.setToUser(adminUserId);
                wechatCronHelper.sendMessage(accessToken, messageRequest);
            }
        }
    }

    /**
     * 给成员发送未跟进通知
     * 每半小时执行一次
     */
    @Scheduled(cron = "0 0,30 * * * ?")
    public void sendUserNotice(){
        log.error("给成员发送未跟进通知...");

        String remindTime = new SimpleDateFormat("HH:mm").format(new Date());
        List<CustomerLifeCycle> userLifeCycleList = customerLifeCycleService.selectConfiguredUserList(remindTime);

        if(Checker.listIsEmpty(userLifeCycleList)){
            log.error("{}时间下，无需要提醒的成员生命周期", remindTime);
            return;
        }

        // Unlike the admin notice, the member cutoff counts back from tomorrow's midnight. For
        // example, on the 10th with customerStayTime 3, lastFollowTime is the 8th at 00:00, one
        // day later than the admin cutoff for the same number of days.
        Date tomorrow0Clock = DateUtil.addDaysToDate(DateUtil.getToday0oClock(), 1);
        String yesterday = DateUtil.getYesterday();

        for(CustomerLifeCycle e: userLifeCycleList){
            String appId = e.getAppId();
            String lifeCycleId = e.getId();
            int daysAfterLastFollow = e.getCustomerStayTime();
            Date lastFollowTime = DateUtil.addDaysToDate(tomorrow0Clock, -daysAfterLastFollow);

            // 获取企微客服消息权限
            JpaCriteria wrapper = JpaCriteria.builder()
                .eq("appId", appId)
                .eq("mark", "contact");
            CropApp cropApp = cropAppMapper.select(wrapper);
            if(cropApp == null){
                log.error("{}未配置客户联系企微应用", appId);
                continue;
            }

            // Maps each member's user id to that member's count of customers without follow-up,
            // using the same day and cutoff as the admin notice.
            Map<String, Integer> map = customerLifeCycleFollowDailyService.countByUserAndDay(lifeCycleId, yesterday,
                appId, lastFollowTime);

            // The token, the link and the category are prepared before looking at the counts, so
            // they are looked up even when no member ends up being notified.
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            SendMessageRequest messageRequest = new SendMessageRequest();
            messageRequest.setAgentId(cropApp.getAgentId());
            messageRequest.setSafe(0);
            messageRequest.setMsgType("text");
            SendMessageRequest.Text text = new SendMessageRequest.Text();

            App app = appService.selectById(appId);
            String context = "/" + app.getCode();
            String url = serverConfig.getDomain() + context + "/scrm/#/lifecycle/list?day=" + yesterday + "&type=user&categoryId=" + e.getCategoryId();

            CustomerCategory category = customerCategoryService.selectById(e.getCategoryId());
            String categoryName = category == null ? "客户": category.getName();

            // One request object is reused: content and recipient are overwritten for each entry
            // before sending, so each member gets a message with their own count. Entries with
            // zero or less are skipped.
            for(Map.Entry<String, Integer> entry: map.entrySet()){
                int count = entry.getValue();
                if(count <= 0) {
                    continue;
                }

                String message = "在【" + e.getCycleName() + "】中，有" + count + "个" + categoryName + "超过【" + daysAfterLastFollow + "天】未跟进，请及时跟进，<a href='" + url + "'>点击查看详情</a>";
                log.error(message);
                text.setContent(message);
                messageRequest.setText(text);
                String userId = entry.getKey();
                messageRequest.setToUser(userId);
                wechatCronHelper.sendMessage(accessToken, messageRequest);
            }
        }
    }
}
