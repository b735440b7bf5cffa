/*
 * Read-only statistics endpoints for the signed-in WeCom employee. Each handler takes the user id
 * from the WeCom session, failing when it is absent. It passes that id to a service for today's
 * counts, the running total, or per-day rows within a date range.
 */
package com.cyvedex.wxscrm.controller.mobile.clue;

import com.cyvedex.validation.constraints.DateDay;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceDataByDay;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataByDayService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerClueSourceDataController extends SimpleController{
    @Autowired
    private CustomerClueSourceDataService service;
    @Autowired
    private CustomerClueSourceDataByDayService sourceDataByDayService;

    @GetMapping("/api/v1/customer-clue-source-data/today")
    public RestResponse getTodayData(){
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        return RestResponse.success(service.countToday(userId));
    }

    @GetMapping("/api/v1/customer-clue-source-data/total")
    public RestResponse getTotalData(){
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        // Null is passed for the first two arguments, so the user id is the only value supplied.
        return RestResponse.success(service.countTotalByUser(null, null, userId));
    }

    @GetMapping("/api/v1/customer-clue-source-data/list")
    public RestResponse selectList(
            @DateDay(nullable = false, mustBeforeNow = true, message = "开始日期非法") String startDay,
            @DateDay(nullable = false, mustBeforeNow = true, message = "结束日期非法") String endDay){
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        List<CustomerClueSourceDataByDay> list = sourceDataByDayService.selectListByUser(userId, startDay, endDay);
        return RestResponse.success(list);
    }
}
