/*
 * A daily cron run, or a direct call with a day, walks the tenants from selectRunningCropAppId and
 * calls count for each one. count fetches every follow member's behavior data, turns each reply
 * into a row with toRow and sums the rows into one tenant total. When saving, count deletes the
 * day's stored tenant and member rows and inserts the new member rows, and the caller then inserts
 * the total, so rerunning a day replaces it. queryByApp and queryByUser use the same count and
 * toRow path without touching storage.
 */
package com.cyvedex.wx.scheduler;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxConversationGrowth;
import com.cyvedex.wx.domain.crop.WxConversationGrowthByUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxConversationGrowthByUserService;
import com.cyvedex.wx.service.crop.WxConversationGrowthService;
import com.simple.mybatis.JpaCriteria;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores each day's conversation figures of every tenant with a customer-contact app: per member, as the
 * host reports them (externalcontact/get_user_behavior_data), and for the tenant, summed over its members.
 */
@Component
public class WxConversationGrowthScheduler {

    private static final Logger log = LoggerFactory.getLogger(WxConversationGrowthScheduler.class);

    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxConversationGrowthService growthService;
    @Autowired
    private WxConversationGrowthByUserService byUserService;

    /**
     * Spring's six-field cron: second 0, minute 20, hour 1, so it runs once a day at 01:20 server
     * time.
     */
    @Scheduled(cron = "0 20 1 * * ?")
    public void saveYesterdayConversationGrowth() {
        // LocalDate.toString gives yyyy-MM-dd, the form getUserBehaviorData parses; minusDays(1)
        // picks the previous calendar day in the server's zone.
        saveDailyConversationGrowth(LocalDate.now().minusDays(1).toString());
    }

    /** Stores (replacing) the figures of the day (yyyy-MM-dd) of every tenant. */
    public void saveDailyConversationGrowth(String day) {
        for (String appId : cropAppService.selectRunningCropAppId()) {
            // Each tenant gets its own try, so a tenant without a contact app, or with a failing
            // host call, is logged and the other tenants still run.
            try {
                saveDailyConversationGrowth(appId, day);
            } catch (Exception e) {
                log.error("conversation growth of app {} on {} failed", appId, day, e);
            }
        }
    }

    private void saveDailyConversationGrowth(String appId, String day) {
        // The total is inserted only after count has deleted the day's tenant row, so no duplicate
        // for the same appId and day is left behind.
        growthService.insert(count(appId, day, true));
    }

    /** The tenant's figures of the day as the host reports them now (not stored). */
    public WxConversationGrowth queryByApp(String appId, String day) {
        // Passing false skips both the deletes and the member inserts, so nothing stored changes.
        return count(appId, day, false);
    }

    /** The tenant's figures of the day summed over its members, storing each member's when asked. */
    private WxConversationGrowth count(String appId, String day, boolean saveByUser) {
        CropApp cropApp = cropAppService.selectContact(appId);
        // Throws WegoException when selectContact found no app, before any figure is fetched.
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        WxConversationGrowth total = new WxConversationGrowth();
        total.setId(GuidGenerator.generate());
        total.setAppId(appId);
        total.setDay(day);
        int conversations = 0;
        int messages = 0;
        double replied = 0;
        long replySpeed = 0;
        int replyUsers = 0;
        List<WxConversationGrowthByUser> rows = new ArrayList<>();
        // One behavior-data request is made per follow member, all with the same token.
        for (String wxUserId : cropWxService.getFollowUserIdArray(cropApp)) {
            WxConversationGrowthByUser row = toRow(appId, wxUserId, day, cropWxService.getUserBehaviorData(accessToken, wxUserId, day));
            if (saveByUser) {
                rows.add(row);
            }
            conversations += row.getConversationQuantity();
            messages += row.getMessageQuantity();
            // Turns the member's percentage back into a count of replied conversations, e.g. 80
            // percent of 10 conversations adds 8.0, so the tenant percentage is weighted by
            // conversations rather than averaged per member.
            replied += row.getReplyPercentage() * row.getConversationQuantity() / 100;
            // Members without a reply time are left out of both the sum and replyUsers, so they do
            // not pull the average toward zero.
            if (row.getAvgFirstReplySpeed() != null) {
                replySpeed += row.getAvgFirstReplySpeed();
                replyUsers++;
            }
        }
        if (saveByUser) {
            // The deletes run only after every member was fetched, so a failing host call leaves
            // the day's earlier rows in place.
            byUserService.delete(JpaCriteria.builder().eq("appId", appId).eq("day", day));
            growthService.delete(JpaCriteria.builder().eq("appId", appId).eq("day", day));
            for (WxConversationGrowthByUser stored : rows) {
                byUserService.insert(stored);
            }
        }
        total.setConversationQuantity(conversations);
        total.setMessageQuantity(messages);
        // Rounded to two decimal places: replied 1 over 3 conversations gives round(3333.33) =
        // 3333, then 33.33; with no conversations the percentage is 0 rather than a division by
        // zero.
        total.setReplyPercentage(conversations == 0 ? 0 : Math.round(replied * 10000 / conversations) / 100.0);
        // Integer mean over the reporting members only, truncated: 30 and 45 give 75 / 2 = 37;
        // null when no member reported a reply time.
        total.setAvgFirstReplySpeed(replyUsers == 0 ? null : (int) (replySpeed / replyUsers));
        total.setCreateTime(new Date());
        total.setIsDeleted(false);
        return total;
    }

    /** The member's figures of the day as the host reports them now (not stored). */
    public WxConversationGrowthByUser queryByUser(String appId, String wxUserId, String day) {
        CropApp cropApp = cropAppService.selectContact(appId);
        return toRow(appId, wxUserId, day, cropWxService.getUserBehaviorData(cropWxService.getCropAccessToken(cropApp), wxUserId, day));
    }

    private WxConversationGrowthByUser toRow(String appId, String wxUserId, String day, JSONObject data) {
        WxConversationGrowthByUser row = new WxConversationGrowthByUser();
        row.setId(GuidGenerator.generate());
        row.setAppId(appId);
        row.setWxUserId(wxUserId);
        row.setDay(day);
        // A null reply, meaning the host returned no behavior_data entry, counts as zero
        // conversations and messages; fastjson's getIntValue and getDoubleValue also give 0 for a
        // missing key.
        row.setConversationQuantity(data == null ? 0 : data.getIntValue("chat_cnt"));
        row.setMessageQuantity(data == null ? 0 : data.getIntValue("message_cnt"));
        row.setReplyPercentage(data == null ? 0 : data.getDoubleValue("reply_percentage"));
        // Stays null when the data or the key is missing, unlike the zero defaults above, so count
        // can leave the member out of the reply-speed mean.
        row.setAvgFirstReplySpeed(data == null || data.get("avg_reply_time") == null ? null : data.getInteger("avg_reply_time"));
        row.setCreateTime(new Date());
        row.setIsDeleted(false);
        return row;
    }
}
