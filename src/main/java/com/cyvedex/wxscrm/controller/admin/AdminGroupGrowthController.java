/*
 * Serves the current app's customer-group growth statistics. The real-time endpoint pairs today's
 * figures, computed by countByDay, with yesterday's row from selectByDay. The list and export
 * endpoints read a day range through selectListByDay. @Validated on the class makes Spring enforce
 * the @DateDay constraints on the method parameters, and nullable = false makes both range bounds
 * required.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.util.DateUtil;
import com.cyvedex.util.excel.ExcelBook;
import com.cyvedex.util.excel.ExcelSheet;
import com.cyvedex.validation.constraints.DateDay;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropGroupGrowth;
import com.cyvedex.wxscrm.model.response.RealTimeGroupGrowthResponse;
import com.cyvedex.wxscrm.service.CropGroupGrowthService;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminGroupGrowthController extends SimpleController {

    @Autowired
    private CropGroupGrowthService service;

    @GetMapping("/api/admin/v1/group-growth/real-time")
    public RestResponse getRealTimeGroupGrowth() {
        String appId = super.getAppId();
        String today = DateUtil.getToday();
        String yesterday = DateUtil.getYesterday();
        CropGroupGrowth realTime = service.countByDay(today, appId);
        CropGroupGrowth yesterdayGrowth = service.selectByDay(yesterday, appId);
        return RestResponse.success(new RealTimeGroupGrowthResponse(realTime, yesterdayGrowth));
    }

    @GetMapping("/api/admin/v1/group-growth/list")
    public RestResponse selectList(@DateDay(mustBeforeNow = true, nullable = false) String startDay,
                                   @DateDay(mustBeforeNow = true, nullable = false) String endDay) {

        String appId = super.getAppId();
        List<CropGroupGrowth> list = service.selectListByDay(startDay, endDay, appId);
        return RestResponse.success(list);
    }

    @GetMapping("/api/admin/v1/group-growth/export")
    public void export(@DateDay(mustBeforeNow = true, nullable = false) String startDay,
                       @DateDay(mustBeforeNow = true, nullable = false) String endDay,
                       HttpServletResponse response) {
        String appId = super.getAppId();
        List<CropGroupGrowth> list = service.selectListByDay(startDay, endDay, appId);
        //如果包含今天，就追加今日实时统计
        if (DateUtil.isToday(endDay)) {
            list.add(service.countByDay(endDay, super.getAppId()));
        }
        ExcelBook excelBook = ExcelBook.builder();
        ExcelSheet<CropGroupGrowth> sheet = excelBook.createExcelSheet("客户群增长");
        sheet.setDataList(list);
        // Columns bind to the CropGroupGrowth properties day, total, join and quit by name. The
        // numbers are column widths.
        sheet.addCell("时间", 20, "day");
        sheet.addCell("客户群总数", 14, "total");
        sheet.addCell("入群数", 14, "join");
        sheet.addCell("退群数", 14, "quit");
        // The file name is the start day, a tilde and the end day, followed by the fixed suffix.
        excelBook.export(startDay + "~" + endDay + "客户群增长.xls", response);
    }

}
