/*
 * Every hour at minute 10, takes each distinct app_id from CropAppService and asks
 * CropGroupGrowthService.countAndSaveByDay to count and save yesterday's group growth for that
 * app.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wxscrm.service.CropGroupGrowthService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class GroupGrowthScheduler {

    @Autowired
    private CropGroupGrowthService service;

    @Autowired
    private CropAppService cropAppService;

    /**
     * Because the job runs hourly, the same yesterday is passed about 24 times a day. Whether this
     * repeats any saved data depends on countAndSaveByDay.
     */
    @Scheduled(cron = "0 10 * * * ?") //每时10分执行一次
    public void saveDailyGroupGrowth() {
        List<String> appIdList = cropAppService.selectList(JpaCriteria.builder().select("DISTINCT(app_id)"), String.class);
        //统计昨日数据
        String yesterday = DateUtil.getYesterday();
        // The apps are handled one after another in one thread. An exception for one app ends the
        // run, and the remaining apps wait for the next hour.
        for (String appId : appIdList) {
            service.countAndSaveByDay(yesterday, appId);
        }
    }

}
