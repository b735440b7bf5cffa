/*
 * Admin endpoints that report conversation growth statistics for the caller's app, either for the
 * whole app or for one member chosen by wxUserId. The list and export endpoints share two private
 * selectors. Each selector reads the stored daily rows for the day range and, when the range ends
 * today, appends today's row from a separate per-day query. The export writes the same five
 * columns in both cases into an .xls file named after the range, and adds the member's name for a
 * per-member file.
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
import com.cyvedex.wx.domain.crop.WxConversationGrowth;
import com.cyvedex.wx.domain.crop.WxConversationGrowthByUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxConversationGrowthByUserService;
import com.cyvedex.wx.service.crop.WxConversationGrowthService;
import com.cyvedex.wx.service.crop.WxCropUserService;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminConversationGrowthController extends SimpleController {

    @Autowired
    private WxConversationGrowthService service;

    @Autowired
    private WxConversationGrowthByUserService byUserService;

    @Autowired
    private WxCropUserService userService;

    @GetMapping("/api/admin/v1/conversation-growth/yesterday")
    public RestResponse getYesterdayGroupGrowth() {
        // The day key is DateUtil's yesterday string, and the single row it finds is returned
        // unchanged, even when that row is null.
        String appId = super.getAppId();
        String yesterday = DateUtil.getYesterday();
        WxConversationGrowth yesterdayGrowth = service.selectByDay(yesterday, appId);
        return RestResponse.success(yesterdayGrowth);
    }

    @GetMapping("/api/admin/v1/conversation-growth/list")
    public RestResponse list(
            @DateDay(mustBeforeNow = true, nullable = false) String startDay,
            @DateDay(mustBeforeNow = true, nullable = false) String endDay,
            String wxUserId
    ) {
        String appId = super.getAppId();
        // A blank wxUserId selects the app-wide statistics; otherwise the per-member list is
        // returned. This path does not look up the member first, unlike export.
        return RestResponse.success(
                StringUtil.isBlank(wxUserId) ? selectList(startDay, endDay, appId) : selectListByUser(startDay, endDay, appId, wxUserId)
        );
    }

    @GetMapping("/api/admin/v1/conversation-growth/export")
    public void export(
            @DateDay(mustBeforeNow = true, nullable = false) String startDay,
            @DateDay(mustBeforeNow = true, nullable = false) String endDay,
            String wxUserId,
            HttpServletResponse response
    ) {
        String appId = super.getAppId();
        // Both branches build one sheet whose cells map header titles to the property names given
        // as the third argument, such as "day" and "replyPercentage".
        if (StringUtil.isBlank(wxUserId)) {
            List<WxConversationGrowth> list = selectList(startDay, endDay, appId);
            ExcelBook excelBook = ExcelBook.builder();
            ExcelSheet<WxConversationGrowth> sheet = excelBook.createExcelSheet("会话增长");
            sheet.setDataList(list);
            sheet.addCell("时间", 20, "day");
            sheet.addCell("聊天总数", 14, "conversationQuantity");
            sheet.addCell("发送聊天条数", 20, "messageQuantity");
            sheet.addCell("已回复聊天占比", 14, "replyPercentage");
            sheet.addCell("平均首次回复时长（分钟）", 20, "avgFirstReplySpeed");
            excelBook.export(startDay + "~" + endDay + "会话增长.xls", response);
        } else {
            WxCropUser user = userService.selectByUserId(wxUserId, appId);
            // The member is looked up before any statistics are read, so an unknown wxUserId fails
            // early, and user is non-null when its name is used in the file name.
            Checker.checkCondition(user == null, "该成员不存在");
            List<WxConversationGrowthByUser> list = selectListByUser(startDay, endDay, appId, wxUserId);
            ExcelBook excelBook = ExcelBook.builder();
            ExcelSheet<WxConversationGrowthByUser> sheet = excelBook.createExcelSheet("会话增长");
            sheet.setDataList(list);
            sheet.addCell("时间", 20, "day");
            sheet.addCell("聊天总数", 14, "conversationQuantity");
            sheet.addCell("发送聊天条数", 20, "messageQuantity");
            sheet.addCell("已回复聊天占比", 14, "replyPercentage");
            sheet.addCell("平均首次回复时长（分钟）", 20, "avgFirstReplySpeed");
            // The file name joins startDay, "~", endDay, the member's name in parentheses and the
            // sheet title.
            excelBook.export(startDay + "~" + endDay + "(" + user.getName() + ")会话增长.xls", response);
        }
    }

    private List<WxConversationGrowthByUser> selectListByUser(String startDay, String endDay, String appId, String wxUserId) {
        // The list returned by selectListByDay is added to in place below, so it must be mutable.
        List<WxConversationGrowthByUser> list = byUserService.selectListByDay(startDay, endDay, appId, wxUserId);
        // The extra row is fetched only when endDay is today and is appended after the stored
        // rows. A null result adds nothing, so the list can end without a row for today.
        if (DateUtil.isToday(endDay)) {
            WxConversationGrowthByUser todayData = byUserService.queryByDay(endDay, wxUserId, appId);
            if (todayData != null) {
                list.add(todayData);
            }
        }
        return list;
    }

    private List<WxConversationGrowth> selectList(String startDay, String endDay, String appId) {
        List<WxConversationGrowth> list = service.selectListByDay(startDay, endDay, appId);
        if (DateUtil.isToday(endDay)) {
            // Handles today the same way as the per-member selector, but takes appId from the
            // request context again instead of from the parameter.
            WxConversationGrowth todayData = service.queryByDay(endDay, super.getAppId());
            if (todayData != null) {
                list.add(todayData);
            }
        }
        return list;
    }
}
