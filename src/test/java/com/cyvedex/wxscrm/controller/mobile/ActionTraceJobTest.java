package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * An admin traces the customers' company page; WeChat customers (signed in through the
 * official-account OAuth of WxAuthorizeInterceptor) open it, each capture is published once per window and the
 * listener keeps it as a follow record of the customer with that unionid (the host's customers, synced into demo).
 * The refusal without a WeChat session is MaterialJobsTest.actionTraceCaptureRegistered.
 */
class ActionTraceJobTest extends AppTestBase {
    private static final String PAGE = "/api/v1/h5/crop-company/get";

    @Autowired
    private JdbcTemplate jdbc;

    private JSONObject call(HttpMethod method, String url, String body, String cookie) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(HttpHeaders.USER_AGENT, "Mozilla/5.0 MicroMessenger/8.0");
        if (cookie != null) {
            headers.add(HttpHeaders.COOKIE, cookie);
        }
        return JSON.parseObject(rest.exchange(url, method, new HttpEntity<>(body, headers), String.class).getBody());
    }

    /** The customer with this openid signs in inside WeChat through the service account of tenant oaApp. */
    private String wechatSession(String oaApp, String openId) {
        HttpHeaders wechat = new HttpHeaders();
        wechat.add(HttpHeaders.USER_AGENT, "Mozilla/5.0 MicroMessenger/8.0");
        return rest.exchange("/api/v1/radar/redirect?appId=" + oaApp + "&id=none&code=" + openId, HttpMethod.GET,
                new HttpEntity<>(wechat), String.class).getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
    }

    @Test
    void customerActionBecomesFollowRecordOncePerWindow() throws InterruptedException {
        demoCorp();
        if (jdbc.queryForObject("SELECT COUNT(*) FROM crop_company WHERE app_id = 'demo'", Integer.class) == 0) {
            jdbc.update("INSERT INTO crop_company (id, app_id, name, address, server_id, is_deleted)"
                    + " VALUES ('j123-company', 'demo', '测试企业', '某市某区某路1号', '1', 0)");
        }
        // the official account signing the customers in is another tenant's, so that demo keeps none
        String oaApp = "j123-" + UUID.randomUUID();
        jdbc.update("INSERT INTO app (id, app_id, code, name, is_deleted) VALUES (?, ?, ?, 'oa', 0)", oaApp, oaApp, oaApp);
        jdbc.update("INSERT INTO wx_app (id, app_id, wx_app_id, wx_app_secret, name, service_type, purpose, is_deleted)"
                + " VALUES (?, ?, ?, 'oasecret', 'oa', 2, 1, 0)", oaApp, oaApp, "wx" + oaApp);
        String admin = adminCookie();
        String traceId = call(HttpMethod.POST, "/api/admin/v1/actionTrace/add", "{\"code\":\"" + oaApp + "\",\"name\":\"查看企业\",\"apiUrl\":\""
                + PAGE + "\",\"time\":60,\"content\":\"<客户昵称> 查看了企业 {name}\"}", admin).getJSONObject("data").getString("id");
        try {
            String wang = wechatSession(oaApp, "oopen0001");
            String zhao = wechatSession(oaApp, "oopen0002");
            JSONObject seen = call(HttpMethod.GET, PAGE + "?appId=demo", null, wang);
            assertEquals(20000, seen.getIntValue("code"), seen.toJSONString());
            assertEquals(20000, call(HttpMethod.GET, PAGE + "?appId=demo", null, wang).getIntValue("code"));
            assertEquals(20000, call(HttpMethod.GET, PAGE + "?appId=demo", null, zhao).getIntValue("code"));

            String records = "SELECT r.content, r.app_id FROM scrm_customer_follow_record r JOIN wx_crop_customer c ON c.id = r.customer_id"
                    + " WHERE r.action_trace_id = ? ORDER BY c.union_id";
            List<Map<String, Object>> found = jdbc.queryForList(records, traceId);
            for (int i = 0; i < 50 && found.size() < 2; i++) {
                Thread.sleep(200); // the listener records the published captures
                found = jdbc.queryForList(records, traceId);
            }
            Thread.sleep(500); // wang's second call, inside the window, was not published: no third record comes
            found = jdbc.queryForList(records, traceId);
            String company = seen.getJSONObject("data").getString("name");
            assertEquals(2, found.size(), found.toString());
            assertEquals("王五 查看了企业 " + company, found.get(0).get("content"));
            assertEquals("赵六 查看了企业 " + company, found.get(1).get("content"));
            assertEquals("demo", found.get(0).get("app_id"));
        } finally {
            call(HttpMethod.POST, "/api/admin/v1/actionTrace/delete?id=" + traceId, null, admin);
        }
    }
}
