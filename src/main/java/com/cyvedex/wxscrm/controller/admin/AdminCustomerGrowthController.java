/*
 * Admin endpoints for customer growth figures of the current app: today's figures next to
 * yesterday's, and daily rows over a day range returned as JSON or exported as an Excel sheet. The
 * list and export endpoints share selectList. With no department or user filter it returns
 * app-wide daily rows; otherwise it gathers the users of the given departments plus the given user
 * ids and queries by that list.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.excel.ExcelBook;
import com.cyvedex.util.excel.ExcelSheet;
import com.cyvedex.validation.constraints.DateDay;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCustomerGrowth;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.crop.WxCropUserDeptService;
import com.cyvedex.wx.service.crop.WxCustomerGrowthService;
import com.cyvedex.wxscrm.model.response.RealTimeCustomerGrowthResponse;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class AdminCustomerGrowthController extends SimpleController {

    @Autowired
    private WxCustomerGrowthService service;

    @Autowired
    private WxCropUserDeptService userDeptService;

    @Autowired
    private CropAppService cropAppService;

    /**
     * 查询实时客户增长
     * @return 实时客户增长
     */
    @GetMapping(value = "/api/admin/v1/customer-growth/real-time")
    public RestResponse getRealTimeGroupGrowth() {
        String appId = super.getAppId();
        String today = DateUtil.getToday();
        String yesterday = DateUtil.getYesterday();
        // Today's figures come from queryByDay and yesterday's from selectByDay, two different
        // service methods.
        WxCustomerGrowth realTime = service.queryByDay(today, appId);
        WxCustomerGrowth yesterdayGrowth = service.selectByDay(yesterday, appId);
        return RestResponse.success(new RealTimeCustomerGrowthResponse(realTime, yesterdayGrowth));
    }

    /**
     * 根据时间段查询客户增长
     * @return response
     */
    @GetMapping(value = "/api/admin/v1/customer-growth/list")
    public RestResponse list(
            @DateDay(mustBeforeNow = true, nullable = false) String startDay,
            @DateDay(mustBeforeNow = true, nullable = false) String endDay,
            @RequestParam(name = "wxDeptId", required = false) String wxDeptIdArrayString,
            @RequestParam(name = "wxUserId", required = false) String wxUserIdArrayString) {
        String appId = super.getAppId();

        // This returns the same rows the export endpoint writes to the sheet.
        return RestResponse.success(selectList(startDay, endDay, wxDeptIdArrayString, wxUserIdArrayString, appId));
    }

    /**
     * 根据时间段导出客户增长
     */
    @GetMapping(value = "/api/admin/v1/customer-growth/export")
    public void export(
            @DateDay(mustBeforeNow = true, nullable = false) String startDay,
            @DateDay(mustBeforeNow = true, nullable = false) String endDay,
            @RequestParam(name = "wxDeptId", required = false) String wxDeptIdArrayString,
            @RequestParam(name = "wxUserId", required = false) String wxUserIdArrayString,
            HttpServletResponse response) {
        String appId = super.getAppId();

        List<WxCustomerGrowth> list = selectList(startDay, endDay, wxDeptIdArrayString, wxUserIdArrayString, appId);

        ExcelBook excelBook = ExcelBook.builder();
        // Each addCell call gives a column title, a number, and the WxCustomerGrowth property the
        // column reads, in the order the columns appear.
        ExcelSheet<WxCustomerGrowth> sheet = excelBook.createExcelSheet("客户增长");
        sheet.setDataList(list);

        sheet.addCell("时间", 20, "day");
        sheet.addCell("客户总数", 14, "total");
        sheet.addCell("带标签客户数", 20, "totalWithTag");
        sheet.addCell("新增客户数", 14, "add");
        sheet.addCell("申请客户数", 14, "request");
        sheet.addCell("被客户删除/拉黑数", 24, "deleted");
        sheet.addCell("净增长数", 14, "netGrowth");
        // The file name is startDay, "~", endDay and the fixed suffix.
        excelBook.export(startDay + "~" + endDay + "客户增长.xls", response);
    }

    private List<WxCustomerGrowth> selectList(String startDay, String endDay, String wxDeptIdArrayString,
                                              String wxUserIdArrayString, String appId) {
        // The self-built contact app must be configured even for unfiltered queries, because this
        // check runs before the branch below. Its corp id is used only for the department lookup.
        CropApp cropApp = cropAppService.selectContact(appId);
        Checker.checkCondition(cropApp == null, "自建应用未配置");
        String cropAppId = cropApp.getCropId();

        // When both filters are blank, the rows are the app-wide daily totals.
        if (StringUtil.isBlank(wxUserIdArrayString) && StringUtil.isBlank(wxDeptIdArrayString)) {
            List<WxCustomerGrowth> list = service.selectListByDay(startDay, endDay, appId);
            return list;
        }

        // Department members and explicit user ids are appended without de-duplication: if the
        // department yields [u1,u2] and wxUserId is "u2,u3", the list becomes [u1,u2,u2,u3].
        List<String> wxUserIdList = new ArrayList<>();
        if (StringUtil.isNotBlank(wxDeptIdArrayString)) {
            wxUserIdList.addAll(userDeptService.selectUserIdListByDeptIdList(wxDeptIdArrayString, cropAppId));
        }

        if (StringUtil.isNotBlank(wxUserIdArrayString)) {
            // The split is on bare commas with no trimming, so "u1, u2" gives " u2" with its
            // leading space.
            String[] wxUserIdArray = wxUserIdArrayString.split(",");
            for (String wxUserId: wxUserIdArray) {
                wxUserIdList.add(wxUserId);
            }
        }

        // If the department filter resolves to no users and no user ids are given, the list passed
        // here is empty.
        List<WxCustomerGrowth> list = service.selectListByDayAndUserIdList(startDay, endDay, appId, wxUserIdList);

        return list;
    }
}
