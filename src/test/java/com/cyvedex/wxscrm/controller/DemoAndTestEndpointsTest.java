/*
 * Calls the demo, test, data-repair and debug endpoints on the demo tenant and checks each effect
 * in the database, in the WechatCronHelper bean's outbox or in the JSON answer. The private call
 * always sends JSON with demoHeaders for the cookie given; get sends no body and no cookie, and
 * admin takes the cookie from adminCookie. A random tag keeps the names and ids one test makes
 * apart from those of other runs. demoTriggers, testTriggers and debugEndpoints call demoCorp
 * first; dataRepairs and personages do not.
 */
package com.cyvedex.wxscrm.controller;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The demo, test, repair and debug endpoints, called as they stand on the demo tenant. */
class DemoAndTestEndpointsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Its outbox holds the messages sent to members; sentTo searches it.
     */
    @Autowired
    private WechatCronHelper host;

    /**
     * Eight characters of a UUID; JUnit makes a new instance for each test method, so each test
     * gets its own tag.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 8);

    /**
     * The cookie is null when called through get, so demoHeaders builds headers without a session.
     */
    private JSONObject call(HttpMethod method, String url, String json, String cookie) {
        return call(method, url, json, MediaType.APPLICATION_JSON, demoHeaders(cookie));
    }

    private JSONObject get(String url) {
        return call(HttpMethod.GET, url, null, null);
    }

    private String admin() {
        return adminCookie();
    }

    /**
     * True only when some outbox message went to userId and has a text part containing text;
     * messages with no text part are skipped instead of failing on null.
     */
    private boolean sentTo(String userId, String text) {
        return host.getOutbox().stream().anyMatch(m -> userId.equals(m.getToUser()) && m.getText() != null
                && m.getText().getContent().contains(text));
    }

    /** The fixed friend cancel replayed, the add-customer window counter, a group send and its results. */
    @Test
    void demoTriggers() {
        demoCorp();
        // Counts cancels of one fixed customer and user: refreshFriecnd answers the id that
        // cancelFriend replays, and each replay must add exactly one row.
        String cancel = "SELECT COUNT(*) FROM scrm_friend_cancel WHERE customer_id = 'wmHAu2DQAAPxn0MYjoVSaxFU49nRJvjg' AND user_id = 'SAMPLEUSER'";
        String id = get("/api/v1/demo/refreshFriecnd").getJSONObject("data").getString("id");
        int before = jdbc.queryForObject(cancel, Integer.class);
        assertEquals(20000, get("/api/v1/demo/cancelFriend?id=" + id).getIntValue("code"));
        assertEquals(before + 1, jdbc.queryForObject(cancel, Integer.class));

        get("/api/v1/demo/updateCustomerSendResult");
        // updateCustomerSendResult above is only called. testIncr answers with a counter: the
        // first call reports success with 0, the second repeated access with 1, so the counter
        // must not exist before this test.
        assertEquals("执行成功 -> 0", get("/api/v1/demo/testIncr").getString("data"));
        assertEquals("重复访问 -> 1", get("/api/v1/demo/testIncr").getString("data"));

        // The draft group send targets the customer wmcustomer002 by its row id; after sendMessage
        // the status is to_be_send and one target row holds a send_message_id.
        String customer = jdbc.queryForObject("SELECT id FROM wx_crop_customer WHERE app_id = 'demo' AND external_user_id = 'wmcustomer002'", String.class);
        String message = call(HttpMethod.POST, "/api/admin/v1/groupChatSendMessage/add", "{\"name\":\"J125-" + tag
                + "\",\"message\":\"demo\",\"status\":\"draft\",\"messageTargetList\":[{\"targetId\":\"" + customer + "\"}]}", admin()).getString("data");
        assertEquals("to_be_send", get("/api/v1/demo/sendMessage?id=" + message).getJSONObject("data").getString("status"));
        String msgId = jdbc.queryForObject("SELECT send_message_id FROM scrm_group_chat_send_message_user WHERE group_chat_send_message_id = ?",
                String.class, message);
        // The WeChat stub is told the message was confirmed; updateMessageSend then pulls the
        // result, and the target row must read success.
        rest.postForObject("/wechat-stub/groupmsg/confirm?msgid=" + msgId, null, String.class);
        assertEquals(20000, get("/api/v1/demo/updateMessageSend?id=" + message).getIntValue("code"));
        assertEquals("success", jdbc.queryForObject("SELECT send_status FROM scrm_group_chat_send_message_user WHERE group_chat_send_message_id = ?",
                String.class, message));
    }

    /** A member session written and removed, the weekly summary, a token, a growth recount. */
    @Test
    void testTriggers() {
        demoCorp();
        // Only the appId header is sent; setWxUserId answers with a member session cookie for
        // zhangsan.
        HttpHeaders headers = new HttpHeaders();
        headers.set("appId", "demo");
        String member = rest.exchange("/api/v1/test/setWxUserId?wxUserId=zhangsan", HttpMethod.GET, new HttpEntity<>(headers), String.class)
                .getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
        // With that session the QR code URL ends with zhangsan's image; after
        // removeUserIdAndWxUserId the same cookie must get code 40101.
        assertTrue(call(HttpMethod.GET, "/api/v1/crop/scrm/getQrCode", null, member).getString("data").endsWith("/qr/member/zhangsan.png"));
        call(HttpMethod.GET, "/api/v1/test/removeUserIdAndWxUserId", null, member);
        assertEquals(40101, call(HttpMethod.GET, "/api/v1/crop/scrm/getQrCode", null, member).getIntValue("code"));

        // The weekly summary must reach zhangsan with the text about customers lost this week.
        assertEquals("ok", get("/api/v1/test/follow-user-weekly-summary").getString("data"));
        assertTrue(sentTo("zhangsan", "本周流失客户"));
        assertTrue(get("/api/v1/test/get-crop-token").getString("data").length() > 0);
        // Recounting a past day must leave exactly one growth row for that tenant and day.
        assertEquals("ok", get("/api/v1/test/countBeforeTime?day=2020-01-01").getString("data"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM crop_customer_growth WHERE app_id = 'demo' AND day = '2020-01-01'", Integer.class));
    }

    /** The moments link template made for a tenant with both settings; a video script's radar repaired. */
    @Test
    void dataRepairs() {
        // A throwaway tenant named by the tag, with both moments settings and a code; the radar
        // and the video script share the same id.
        String app = "j127-" + tag;
        jdbc.update("INSERT INTO config (id, app_id, is_deleted, `key`, name, value) VALUES (?, ?, 0, 'moments_name', 'n', '朋友圈'),"
                + " (?, ?, 0, 'moments_link_title', 't', '查看')", app + "-n", app, app + "-t", app);
        jdbc.update("INSERT INTO app (id, app_id, code, is_deleted) VALUES (?, ?, ?, 0)", app, app, "c" + tag);
        jdbc.update("INSERT INTO scrm_interact_radar (id, app_id, is_deleted, title, link) VALUES (?, 'demo', 0, 'old', 'http://old')", app);
        jdbc.update("INSERT INTO scrm_speechcraft (id, app_id, is_deleted, type, name, video_url, radar_id) VALUES (?, 'demo', 0, 'video', ?, '/v.mp4', ?)",
                app, "视频" + tag, app);

        // The repair must build the tenant's moments template URL from its code, ending with /c
        // plus the tag and /scrm/POUND/moments?userId=.
        assertEquals("修复成功", get("/api/v1/scrm/data-repair/moments-external-attr-template").getString("data"));
        assertTrue(jdbc.queryForObject("SELECT web_url FROM wx_crop_user_external_attr_template WHERE app_id = ? AND code = 'moments'",
                String.class, app).endsWith("/c" + tag + "/scrm/POUND/moments?userId="));
        assertEquals("ok", get("/api/v1/scrm/data-repair/speechcraft-to-radar").getString("data"));
        assertEquals("视频" + tag + " /v.mp4", jdbc.queryForObject("SELECT CONCAT(title, ' ', link) FROM scrm_interact_radar WHERE id = ?", String.class, app));
        // Removes the settings and tenant rows made above.
        jdbc.update("DELETE FROM config WHERE app_id = ?", app);
        jdbc.update("DELETE FROM app WHERE id = ?", app);
    }

    /** A personage inserted, renamed, found, matched and deleted by name. */
    @Test
    void personages() {
        String cookie = admin();
        String name = "J128-" + tag;
        // The insert's answer is not read; the id is looked up by the tagged name, which
        // queryForObject needs to be unique.
        call(HttpMethod.POST, "/api/admin/v1/personage/insert", "{\"name\":\"" + name + "\",\"sex\":\"男\",\"age\":30}", cookie);
        String id = jdbc.queryForObject("SELECT id FROM app_personage WHERE name = ?", String.class, name);
        // update answers 1, the count of rows changed.
        assertEquals(1, call(HttpMethod.POST, "/api/admin/v1/personage/update", "{\"id\":\"" + id + "\",\"name\":\"" + name + "x\",\"sex\":\"女\",\"age\":9}", cookie)
                .getIntValue("data"));
        JSONObject found = call(HttpMethod.GET, "/api/admin/v1/personage/selete?name=" + name + "x", null, cookie).getJSONArray("data").getJSONObject(0);
        // After update the sex reads 女 but the age still reads 30, not the 9 sent, so update is
        // expected to leave age as inserted.
        assertEquals("女 30", found.getString("sex") + " " + found.getString("age"));
        assertEquals(id, call(HttpMethod.POST, "/api/admin/v1/personage/connect", "{\"id\":\"" + id + "\",\"name\":\"" + name + "x\",\"sex\":\"女\"}", cookie)
                .getJSONArray("data").getJSONObject(0).getString("id"));
        // connect without sex is refused with the sex-required message.
        assertEquals("sex不能为空", call(HttpMethod.POST, "/api/admin/v1/personage/connect", "{\"id\":\"" + id + "\",\"name\":\"n\"}", cookie).getString("message"));
        // Deleting by the renamed name answers 1.
        assertEquals(1, call(HttpMethod.POST, "/api/admin/v1/personage/delete?name=" + name + "x", null, cookie).getIntValue("data"));
    }

    /** The sensitive-message reminder trigger, the transfer status check and the redirect test. */
    @Test
    void debugEndpoints() {
        demoCorp();
        String cookie = admin();
        // Turns the reminder on for zhangsan and lisi every day; the message inserted next is
        // dated twelve hours before today's midnight, i.e. yesterday at noon, for task2 to report.
        call(HttpMethod.POST, "/api/admin/v1/conversation-persistence/sensitive-message-config/update?userId=zhangsan,lisi&status=enabled&frequency=everyday",
                null, cookie);
        jdbc.update("INSERT INTO scrm_crop_conversation_sensitive_message (id, app_id, from_user_id, from_user_type, content, create_time)"
                + " VALUES (?, 'demo', 'j129', 'internal', 'x', DATE_SUB(CURDATE(), INTERVAL 12 HOUR))", "j129-" + tag);
        assertEquals("success", get("/api/v1/conversation/task2").getString("data"));
        // lisi must receive the text counting violating messages.
        assertTrue(sentTo("lisi", "条违规消息"));

        // A transfer in allocating status for a tagged customer id; testGetStatus must answer 5
        // for that customer.
        jdbc.update("INSERT INTO wx_crop_customer_transfer (id, app_id, original_user_id, aims_user_id, resource_id, status, is_deleted)"
                + " VALUES (?, 'demo', 'lisi', 'zhangsan', ?, 'allocating', 0)", "j129-" + tag, "wm-j129-" + tag);
        assertEquals(5, call(HttpMethod.GET, "/api/admin/v1/customer/testGetStatus?cusId=wm-j129-" + tag, null, cookie).getIntValue("data"));

        HttpHeaders headers = new HttpHeaders();
        headers.set("appId", "demo");
        // testRedirect must answer 302 to the tenant's PDF preview page, with the target URL in
        // the query as sent.
        ResponseEntity<String> redirect = rest.exchange("/api/v1/radar/testRedirect?redirectUrl=http://h/a.pdf", HttpMethod.POST,
                new HttpEntity<>(headers), String.class);
        assertEquals(302, redirect.getStatusCodeValue());
        assertTrue(redirect.getHeaders().getLocation().toString().contains("/demo/ScrmFile/#/pdf-preview?targetUrl=http://h/a.pdf&fileName="));
    }
}
