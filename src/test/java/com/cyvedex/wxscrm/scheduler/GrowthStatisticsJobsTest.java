/*
 * Runs the group, customer and conversation growth jobs against the demo corp, then reads their
 * rows back through the admin list endpoints and downloads the conversation export. Every request
 * goes through get(), which sends the shared headers, so the admin cookie must be set before the
 * first call. The corp sync must succeed before the jobs run, and the jobs must run before the
 * lists are read. list() unwraps the response and fails the test unless the code is 20000.
 */
package com.cyvedex.wxscrm.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wx.scheduler.WxConversationGrowthScheduler;
import com.cyvedex.wxscrm.AppTestBase;
import java.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/** The growth schedulers write the day's rows, the admin lists and exports them. */
class GrowthStatisticsJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private GroupGrowthScheduler groupScheduler;
    @Autowired
    private CustomerGrowthScheduler customerScheduler;
    @Autowired
    private WxConversationGrowthScheduler conversationScheduler;
    /**
     * Mutable and shared by every request; it carries no cookie until the test sets one.
     */
    private final HttpHeaders headers = new HttpHeaders();

    /**
     * Returns the raw body without checking it, so callers can assert codes other than success, as
     * the bad-date request does.
     */
    private ResponseEntity<String> get(String url) {
        return rest.exchange(url, HttpMethod.GET, new HttpEntity<>(null, headers), String.class);
    }

    private JSONArray list(String url) {
        JSONObject json = JSON.parseObject(get(url).getBody());
        // On failure the message shows the whole response, which holds the server's own error
        // text.
        assertEquals(20000, json.getIntValue("code"), json.toJSONString());
        return json.getJSONArray("data");
    }

    @Test
    void schedulersThenListAndExport() {
        headers.set(HttpHeaders.COOKIE, adminCookie());
        demoCorp();
        // The sync is asserted to succeed before any job runs.
        assertEquals(20000, JSON.parseObject(get("/api/admin/v1/wxCropSync/refresh").getBody()).getIntValue("code"));
        // LocalDate.toString gives the ISO yyyy-MM-dd form the list endpoints accept.
        String yesterday = LocalDate.now().minusDays(1).toString();
        String archiveDay = "2025-12-16"; // the day of the stand-in's archived chats
        // This job takes no day argument, yet its single row is looked up under yesterday.
        groupScheduler.saveDailyGroupGrowth();
        customerScheduler.saveDailyCustomerGrowth(yesterday);
        conversationScheduler.saveDailyConversationGrowth(archiveDay);

        // startDay equal to endDay is a one-day range, so each job must have written exactly one
        // row for that day.
        assertEquals(1, list("/api/admin/v1/group-growth/list?startDay=" + yesterday + "&endDay=" + yesterday).size());
        assertEquals(1, list("/api/admin/v1/customer-growth/list?startDay=" + yesterday + "&endDay=" + yesterday).size());
        JSONArray chats = list("/api/admin/v1/conversation-growth/list?startDay=" + archiveDay + "&endDay=" + archiveDay);
        // Only the first row is checked; a positive message count shows the archived chats of that
        // day were counted.
        assertTrue(chats.getJSONObject(0).getIntValue("messageQuantity") > 0, chats.toJSONString());
        // A slash-separated date gets code 50000 instead of 20000; this goes through get() because
        // list() would fail on the code.
        assertEquals(50000, JSON.parseObject(get("/api/admin/v1/group-growth/list?startDay=2025/12/16&endDay=" + yesterday).getBody()).getIntValue("code"));
        ResponseEntity<String> export = get("/api/admin/v1/conversation-growth/export?startDay=" + archiveDay + "&endDay=" + archiveDay);
        assertEquals(200, export.getStatusCodeValue());
        // Checking for "xls" in the Content-Disposition matches both .xls and .xlsx file names.
        assertTrue(export.getHeaders().getContentDisposition().toString().contains("xls"), export.getHeaders().toString());
    }
}
