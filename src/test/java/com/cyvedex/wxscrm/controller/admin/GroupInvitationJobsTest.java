/*
 * Integration tests that drive the admin group-invitation, invitation-category and group live-code
 * endpoints over HTTP as the demo tenant's admin, then check the results in the database, in Redis
 * and through the WeChat stub. setUp resolves the member and chat row ids and uploads an image
 * whose returned reference becomes each chat's QR code. It also registers a file_server row
 * pointing at this run's /files so that reference resolves, and tearDown removes the row again.
 * Each test builds its JSON bodies by concatenating those ids, sends them through post, and reads
 * the generated rows back with JdbcTemplate.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tag-based group invitations (categories, reminders) and group live codes. */
class GroupInvitationJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private SimpleRedisTemplate redis;

    private HttpHeaders admin;
    private String zhangsan;
    private String chat;
    private String qrcode;

    /** The admin's session; the demo tenant's files are served by this run (the chat QR code is one of them). */
    @BeforeEach
    void setUp() {
        demoCorp();
        admin = new HttpHeaders();
        admin.set(HttpHeaders.COOKIE, adminCookie());
        admin.setContentType(MediaType.APPLICATION_JSON);
        // Holds the internal row id of member zhangsan, not the WeChat user id; the invitation
        // bodies refer to members and chats by these ids, and queryForObject throws if the demo
        // row is absent.
        zhangsan = jdbc.queryForObject("SELECT id FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan'", String.class);
        chat = jdbc.queryForObject("SELECT id FROM wx_crop_customer_group_chat WHERE app_id = 'demo' AND chat_id = 'wrchat0001'", String.class);
        // The returned string goes into the qrcode field of every chat entry, and the welcome
        // image later depends on it; it is uploaded under the name j14, the same name the
        // file_server row below registers.
        qrcode = com.cyvedex.base.advice.FileUploadUtil.upload2Cos(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "j14", "chat.png", null);
        // REPLACE INTO lets setUp succeed even when an earlier run left a row with this id behind;
        // the host is this server's root URI plus /files.
        jdbc.update("REPLACE INTO file_server (id, app_id, name, host, create_time, is_deleted) VALUES ('j14-files', 'demo', 'j14', ?, NOW(), 0)",
                rest.getRootUri() + "/files");
    }

    @AfterEach
    void tearDown() {
        // Deletes only the row setUp wrote, so its host pointing at this run's server does not
        // stay registered.
        jdbc.update("DELETE FROM file_server WHERE id = 'j14-files'");
    }

    /**
     * Sends the body with the admin cookie and JSON content type and parses the response envelope;
     * a null body is used for endpoints that take only query parameters.
     */
    private JSONObject post(String url, String json) {
        return JSON.parseObject(rest.postForObject(url, new HttpEntity<>(json, admin), String.class));
    }

    /** Customers of the member with the tag are put in the chat; the reminder sends them its QR code through him; a deleted invitation is not listed. */
    @Test
    void tagInvitationRemindsTheMemberToSend() {
        // The tag's id and name are both the same random value, so runs never collide on it.
        String tag = "j19-" + GuidGenerator.generate();
        jdbc.update("INSERT INTO scrm_behavior_tag (id, app_id, create_time, is_deleted, name, score) VALUES (?, 'demo', NOW(), 0, ?, 1)", tag, tag);
        // Both customers carry the tag, which is why two invitation-customer rows are expected
        // after the reminder.
        for (String customer : new String[]{"wmcustomer001", "wmcustomer002"}) {
            jdbc.update("INSERT INTO scrm_customer_belong_behavior_tag (id, customer_id, behavior_tag_id, score, quantity, app_id, create_time)"
                    + " VALUES (?, ?, ?, 1, 1, 'demo', NOW())", GuidGenerator.generate(), customer, tag);
        }
        String name = "J19-" + GuidGenerator.generate();
        String invitation = "{\"name\":\"" + name + "\",\"message\":\"欢迎入群\",\"behaviorTagList\":[{\"tagId\":\"" + tag + "\"}],"
                + "\"userList\":[{\"userId\":\"" + zhangsan + "\"}],\"groupChatList\":[{\"groupChatId\":\"" + chat + "\",\"qrcode\":\"" + qrcode + "\"}]}";
        assertEquals(20000, post("/api/admin/v1/groupInvitation/add", invitation).getIntValue("code"));
        // Traced: replacing the member id leaves {"userId":""}, and the second replace removes
        // that object, leaving "userList":[]; the add must then be refused with the member-id
        // message.
        assertEquals("成员ID不能为空", post("/api/admin/v1/groupInvitation/add", invitation.replace(zhangsan, "")
                .replace("{\"userId\":\"\"}", "")).getString("message"));
        // The invitation's generated id is found by its unique name, since the add response is
        // only checked for its code.
        String id = jdbc.queryForObject("SELECT id FROM scrm_group_invitation WHERE name = ?", String.class, name);
        // A second invitation, differing only by the -x suffix on its name, is created so that it
        // can be deleted and shown to be absent from the listings.
        assertEquals(20000, post("/api/admin/v1/groupInvitation/add", invitation.replace(name, name + "-x")).getIntValue("code"));
        String dropped = jdbc.queryForObject("SELECT id FROM scrm_group_invitation WHERE name = ?", String.class, name + "-x");
        post("/api/admin/v1/groupInvitation/delete?id=" + dropped, null);
        // Both the paged listing (pageSize 1000 so the kept invitation falls on the first page)
        // and the unpaged one must contain the kept id and not the deleted one; the listing path
        // is the assertion message.
        for (String listing : new String[]{"page?pageSize=1000", "list"}) {
            String listed = rest.exchange("/api/admin/v1/groupInvitation/" + listing, HttpMethod.GET, new HttpEntity<>(admin), String.class).getBody();
            assertTrue(listed.contains(id) && !listed.contains(dropped), listing);
        }

        assertEquals("发送成功", post("/api/admin/v1/groupInvitation/remindUserToSend?id=" + id, null).getString("data"));
        // waiting for him to send (or already invited, once the tracker has read the host's results)
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM scrm_group_invitation_customer WHERE group_invitation_id = ?"
                + " AND status IN (1, 2) AND message_id IS NOT NULL AND group_chat_id = ?", Integer.class, id, chat));
        // A second reminder is refused because the customers were already handled by the first.
        assertEquals("没有找到入群设置客户，或者已通知成员发送了", post("/api/admin/v1/groupInvitation/remindUserToSend?id=" + id, null).getString("message"));

        String category = "J19-" + GuidGenerator.generate();
        assertEquals(20000, post("/api/admin/v1/groupInvitationCategory/add", "{\"name\":\"" + category + "\"}").getIntValue("code"));
        // A category name that already exists is refused.
        assertEquals("名词不能重复", post("/api/admin/v1/groupInvitationCategory/add", "{\"name\":\"" + category + "\"}").getString("message"));
    }

    /** A customer who scans the group live code gets its welcome with the chat's QR code; a deleted live code is not listed. */
    @Test
    void liveCodeWelcomesTheCustomerWithTheChat() {
        String name = "J20-" + GuidGenerator.generate();
        // A chat_qrcode live code with one member and one chat whose upper limit is 200.
        String code = "{\"name\":\"" + name + "\",\"type\":\"chat_qrcode\",\"message\":\"欢迎加入客户群\",\"userList\":[{\"userId\":\"" + zhangsan
                + "\"}],\"groupChatList\":[{\"groupChatId\":\"" + chat + "\",\"qrcode\":\"" + qrcode + "\",\"toplimitQuantity\":200}]}";
        assertEquals(20000, post("/api/admin/v1/groupInvitationAuto/add", code).getIntValue("code"));
        // Unlike the invitation check, the empty {"userId":""} entry is kept here, and the refusal
        // carries a different message.
        assertEquals("成员不能为空", post("/api/admin/v1/groupInvitationAuto/add", code.replace(zhangsan, "")).getString("message"));
        assertEquals(20000, post("/api/admin/v1/groupInvitationAuto/add", code.replace(name, name + "-x")).getIntValue("code"));
        String dropped = jdbc.queryForObject("SELECT id FROM scrm_group_invitation WHERE name = ?", String.class, name + "-x");
        post("/api/admin/v1/groupInvitationAuto/delete?id=" + dropped, null);
        // The page is filtered by the unique name; exactly one entry is expected, and it supplies
        // both the live code's id and its configId.
        JSONArray codes = JSON.parseObject(rest.exchange("/api/admin/v1/groupInvitationAuto/page?name=" + name, HttpMethod.GET,
                new HttpEntity<>(admin), String.class).getBody()).getJSONObject("data").getJSONArray("list");
        assertEquals(1, codes.size());
        JSONObject liveCode = codes.getJSONObject(0);
        String listed = rest.exchange("/api/admin/v1/groupInvitationAuto/list", HttpMethod.GET, new HttpEntity<>(admin), String.class).getBody();
        assertTrue(listed.contains(liveCode.getString("id")) && !listed.contains(dropped));

        // Clears any earlier contact between zhangsan and wmcustomer003 in the stub and the
        // matching Redis key, so the scan below starts without a prior record for this pair.
        WechatHost.get().contactsOf("zhangsan").remove("wmcustomer003");
        redis.getRedisTemplate().delete("add_customer_wmcustomer003_zhangsan");
        // Scanning is simulated through the stub's contact-way endpoint with the live code's
        // configId; its JSON answer carries the welcome_code.
        JSONObject scan = JSON.parseObject(rest.getForObject("/wechat-stub/contact/way/" + liveCode.getString("configId")
                + "?external_userid=wmcustomer003", String.class));

        // The welcome sent for that code must carry the live code's message as text and, on the
        // next line, an image with a media id built from the chat QR code.
        assertEquals("欢迎加入客户群", wechatCronHelper.welcomeMessage(scan.getString("welcome_code")).getText().getContent());
        assertNotNull(wechatCronHelper.welcomeMessage(scan.getString("welcome_code")).getImage().getMediaId());
        assertEquals(2, jdbc.queryForObject("SELECT status FROM scrm_group_invitation_customer WHERE group_invitation_id = ?",
                Integer.class, liveCode.getString("id")));

        // with its only chat full the customer still gets the welcome text and is recorded
        jdbc.update("UPDATE scrm_group_invitation_group_chat SET toplimit_quantity = 0 WHERE group_invitation_id = ?", liveCode.getString("id"));
        // The customer row and the stub and Redis state are cleared again so the second scan is
        // recorded afresh against the now-full chat.
        jdbc.update("DELETE FROM scrm_group_invitation_customer WHERE group_invitation_id = ?", liveCode.getString("id"));
        WechatHost.get().contactsOf("zhangsan").remove("wmcustomer003");
        redis.getRedisTemplate().delete("add_customer_wmcustomer003_zhangsan");
        scan = JSON.parseObject(rest.getForObject("/wechat-stub/contact/way/" + liveCode.getString("configId")
                + "?external_userid=wmcustomer003", String.class));
        assertEquals("欢迎加入客户群", wechatCronHelper.welcomeMessage(scan.getString("welcome_code")).getText().getContent());
        assertEquals(2, jdbc.queryForObject("SELECT status FROM scrm_group_invitation_customer WHERE group_invitation_id = ?",
                Integer.class, liveCode.getString("id")));
    }
}
