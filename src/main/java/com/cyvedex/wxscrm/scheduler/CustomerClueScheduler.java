/*
 * Keeps per-app daily clue totals and resets visit counts. At 01:00 it takes each distinct app_id
 * from the crop app rows and asks sourceDataByDayService for yesterday's per-source rows. It sums
 * their four counters and replaces the app's row for that day by deleting and then inserting. At
 * 00:00:01 it asks materialDataService to clear today's visit quantity.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceAppDataByDay;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceDataByDay;
import com.cyvedex.wxscrm.service.clue.CustomerClueMaterialDataService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceAppDataByDayService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataByDayService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 客户线索计时器
 *
 */
@Component
public class CustomerClueScheduler {

    @Autowired
    private CustomerClueSourceDataByDayService sourceDataByDayService;

    @Autowired
    private CustomerClueSourceAppDataByDayService sourceAppDataByDayService;

    @Autowired
    private CustomerClueMaterialDataService materialDataService;

    @Autowired
    private CropAppService cropAppService;


    // 每天半夜1点统计前一天数据
    @Scheduled(cron = "0 0 1 * * ?")
    public void countYesterday() {
        // Uses distinct app_id values across all crop app rows, so an app with several app rows is
        // counted once.
        List<String> appIdList = cropAppService.selectList(JpaCriteria.builder().select("DISTINCT(app_id)"), String.class);
        String yesterday = DateUtil.getYesterday();
        for(String appId: appIdList) {
            List<CustomerClueSourceDataByDay> list = sourceDataByDayService.countByDay(yesterday, appId);
            // A row is written even when no source data exists, with all four totals at 0, so each
            // listed app gets a record for the day.
            CustomerClueSourceAppDataByDay appData = new CustomerClueSourceAppDataByDay();
            int customerClueQuantity = 0;
            int customerQuanqity = 0;
            int shareQuantity = 0;
            int visitQuantity = 0;
            appData.setAppId(appId);
            appData.setDay(yesterday);
            appData.setId(SequenceUtil.createUuid());
            if(Checker.listNotEmpty(list)) {
                // Counters add as ints. For example, two sources with visits 3 and 5 give
                // visitQuantity 8, and the other three counters sum the same way.
                for(CustomerClueSourceDataByDay e: list) {
                    customerClueQuantity += e.getCustomerClueQuantity();
                    customerQuanqity += e.getCustomerQuantity();
                    shareQuantity += e.getShareQuantity();
                    visitQuantity += e.getVisitQuantity();
                }
            }
            appData.setCustomerClueQuantity(customerClueQuantity);
            appData.setCustomerQuantity(customerQuanqity);
            appData.setShareQuantity(shareQuantity);
            appData.setVisitQuantity(visitQuantity);
            // Deleting first makes a rerun for the same app and day replace its row instead of
            // adding a second one; each insert carries a fresh UUID.
            sourceAppDataByDayService.delete(JpaCriteria.builder().eq("appId", appId).eq("day", yesterday));
            sourceAppDataByDayService.insert(appData);
        }
    }

    // 每天零点零分一秒尝试清除浏览量
    @Scheduled(cron = "1 0 0 * * ?")
    public void clearTodayVisitQuantity() {
        // Fires one second past midnight, well before the 01:00 aggregation of the previous day.
        materialDataService.clearTodayVisitQuantity();
    }

}
