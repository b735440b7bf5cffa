/*
 * Records each day's conversation growth by handing a date string to
 * CropConversationGrowthService. A cron trigger at 00:30 passes yesterday's date, and a public
 * overload lets a caller recount any given day through the same service call.
 */
package com.cyvedex.wxscrm.scheduler;

import com.cyvedex.util.DateUtil;
import com.cyvedex.wxscrm.service.CropConversationGrowthService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 会话增长记录
 *
 */
@Component
public class ConversationGrowthScheduler {
    private static final Logger log = LoggerFactory.getLogger(ConversationGrowthScheduler.class);

    @Autowired
    private CropConversationGrowthService conversationGrowthService;

    // 每天0点30分
    @Scheduled(cron = "0 30 0 * * ?")
    public void countAndSaveConversationGrowth() {
        log.error("开始统计会话增长...");
        // The date comes from DateUtil.getYesterday, so the 00:30 run counts the day that ended
        // half an hour earlier.
        String day = DateUtil.getYesterday();
        conversationGrowthService.countAndSaveConversationGrowth(day);
    }

    /**
     * 指定日期,重新统计数据
     * @param day
     */
    public void countAndSaveConversationGrowth(String day) {
        log.error("开始统计会话增长...");
        conversationGrowthService.countAndSaveConversationGrowth(day);
    }

}
