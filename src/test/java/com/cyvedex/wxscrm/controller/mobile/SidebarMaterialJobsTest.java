/*
 * Runs the member-side sidebar endpoints end to end against the demo corp. Each test seeds its
 * data through the admin endpoints or direct SQL, then calls the mobile API with the member's
 * cookie. It checks both the JSON reply and the rows left in the database. Created names carry the
 * per-instance tag, so lookups by name match only this run's rows. The cookies are renewed before
 * every test, and call picks the content type from the body it sends.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Sidebar jobs of the member zhangsan: materials, scripts, archived chat, a reminder to himself. */
class SidebarMaterialJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    private String admin;
    private String member;
    /**
     * System.nanoTime in base 36, for example 1234567890 becomes "kf12oi"; it is appended to every
     * created name so that queries by name return exactly one row.
     */
    private final String tag = Long.toString(System.nanoTime(), 36);

    private JSONObject call(HttpMethod method, String url, String json, String cookie) {
        // A body starting with "{" goes as JSON and anything else, null included, as
        // form-urlencoded; the overload taking a media type and headers is inherited from the base
        // class.
        return call(method, url, json, json != null && json.startsWith("{") ? MediaType.APPLICATION_JSON : MediaType.APPLICATION_FORM_URLENCODED,
                demoHeaders(cookie));
    }

    /**
     * Runs before each test, so every test starts with the demo corp in place and fresh admin and
     * member cookies.
     */
    @BeforeEach
    void signIn() {
        demoCorp();
        admin = adminCookie();
        member = memberCookie();
    }

    private String customer() {
        // queryForObject throws when no row or several rows match, so a missing or duplicated demo
        // customer fails the test here rather than later.
        return jdbc.queryForObject("SELECT id FROM wx_crop_customer WHERE app_id = 'demo' AND external_user_id = 'wmcustomer001'", String.class);
    }

    /** The member lists a group's shown materials, opens one and logs sending both; an unknown material is refused. */
    @Test
    void materialsBrowsedAndSent() {
        call(HttpMethod.POST, "/api/admin/v1/materialGroup/add", "{\"name\":\"G" + tag + "\",\"type\":\"article\",\"superiorId\":\"0\"}", admin);
        // The add reply is not read; the group id is found by its tagged name instead.
        String group = jdbc.queryForObject("SELECT id FROM scrm_material_group WHERE name = ?", String.class, "G" + tag);
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = call(HttpMethod.POST, "/api/admin/v1/material/add", "{\"type\":\"article\",\"name\":\"M" + i + tag
                    + "\",\"content\":\"c\",\"link\":\"http://x/a\",\"groupId\":\"" + group + "\"}", admin).getJSONObject("data").getString("id");
            // Marks each material as displayed; the member page is expected to count both, giving
            // the total of 2 checked below.
            call(HttpMethod.POST, "/api/admin/v1/material/offShelf?isDisplay=true&id=" + ids[i], null, admin);
        }
        JSONObject page = call(HttpMethod.GET, "/api/v1/material/page?groupId=" + group, null, member).getJSONObject("data");
        assertEquals(2, page.getIntValue("total"), page.toJSONString());
        String customer = customer();
        assertEquals("M0" + tag, call(HttpMethod.GET, "/api/v1/material/get?userId=zhangsan&customerId=" + customer + "&id=" + ids[0], null, member)
                .getJSONObject("data").getString("name"));
        // An unknown id yields the error message rather than an empty data object.
        assertEquals("该素材不存在或已被删除", call(HttpMethod.GET, "/api/v1/material/get?id=nope", null, member).getString("message"));
        for (String id : ids) {
            // A form body with type=0 logs one send per material, so each material is sent exactly
            // once.
            assertEquals(20000, call(HttpMethod.POST, "/api/v1/materialSendRecord/insert", "type=0&id=" + id + "&customerId=" + customer, member).getIntValue("code"));
        }
        JSONArray sent = call(HttpMethod.GET, "/api/v1/material/page?groupId=" + group, null, member).getJSONObject("data").getJSONArray("list");
        // After one send each, the first listed material reports a useQuantity of 1.
        assertEquals(1, sent.getJSONObject(0).getIntValue("useQuantity"), sent.toJSONString());
    }

    /** The member lists a group's scripts and keeps his own wording of one; without his id the update is refused. */
    @Test
    void scriptsUsed() {
        call(HttpMethod.POST, "/api/admin/v1/speechcraftGroup/add", "{\"name\":\"SG" + tag + "\"}", admin);
        String group = jdbc.queryForObject("SELECT id FROM scrm_speechcraft_group WHERE name = ?", String.class, "SG" + tag);
        for (int i = 0; i < 2; i++) {
            // speechcraftGroupList ties each script to the new group, which is how the member page
            // finds both.
            call(HttpMethod.POST, "/api/admin/v1/speechcraft/add", "{\"type\":\"text\",\"name\":\"S" + i + tag + "\",\"content\":\"hi\","
                    + "\"speechcraftGroupList\":[{\"id\":\"" + group + "\"}]}", admin);
        }
        JSONArray list = call(HttpMethod.GET, "/api/v1/speechcraft/page?groupId=" + group, null, member).getJSONObject("data").getJSONArray("list");
        assertEquals(2, list.size(), list.toJSONString());
        String id = list.getJSONObject(0).getString("id");
        // The %s slot takes optional extra fields: formatted with "" the body has no userId, and
        // formatted with the member and customer fields it is complete.
        String mine = "{\"id\":\"" + id + "\",\"type\":\"text\",\"name\":\"S\",\"content\":\"my words\"%s}";
        assertEquals("成员ID不能为空", call(HttpMethod.POST, "/api/v1/speechcraft/update", String.format(mine, ""), member).getString("message"));
        assertEquals(20000, call(HttpMethod.POST, "/api/v1/speechcraft/update",
                String.format(mine, ",\"userId\":\"zhangsan\",\"customerId\":\"" + customer() + "\""), member).getIntValue("code"));
        // The member's own wording is stored in scrm_material_user under the script's id.
        assertEquals("my words", jdbc.queryForObject("SELECT content FROM scrm_material_user WHERE material_id = ?", String.class, id));
    }

    /** A member named in the archive config reads a conversation's messages and a day's sensitive messages. */
    @Test
    void archivedChatRead() {
        // Enables the archive config with zhangsan and lisi listed, which is what lets the member
        // read the archived chat below.
        call(HttpMethod.POST, "/api/admin/v1/conversation-persistence/sensitive-message-config/update?userId=zhangsan,lisi&status=enabled&frequency=everyday",
                null, admin);
        // The conversation id carries the tag; its rows get ids ending in 1 and 2.
        String conversation = "j68-" + tag;
        for (int i = 1; i <= 2; i++) {
            jdbc.update("INSERT INTO scrm_crop_conversation_message (id, sequence, message_type, `from`, from_user_type, content, conversation_type,"
                    + " conversation_id, message_time) VALUES (?, ?, 'text', 'zhangsan', 'internal', ?, 'single', ?, NOW())", conversation + i, i, "m" + i, conversation);
            // Sensitive rows are dated 2001-02-03 10:00:00 so the day query below finds them, and
            // are tagged so they can be told apart from other rows of that day.
            jdbc.update("INSERT INTO scrm_crop_conversation_sensitive_message (id, conversation_id, content, from_user_id, from_user_type, sequence,"
                    + " create_time, sensitive_words, app_id) VALUES (?, ?, ?, 'zhangsan', 'internal', ?, '2001-02-03 10:00:00', '[转账]', 'demo')",
                    conversation + i, conversation, "s" + tag + i, i);
        }
        JSONObject messages = call(HttpMethod.GET, "/api/v1/conversation-persistence/message-page-by-receiver?sequence=1&conversationId=" + conversation, null, member);
        assertEquals(2, messages.getJSONObject("data").getIntValue("total"), messages.toJSONString());
        // Without a conversationId the reply is the invalid-conversation message.
        assertEquals("会话非法", call(HttpMethod.GET, "/api/v1/conversation-persistence/message-page-by-receiver?sequence=1", null, member).getString("message"));
        // A page size of 1000 keeps both tagged rows on the first page even if other rows share
        // that date.
        String day = call(HttpMethod.GET, "/api/v1/conversation-persistence/sensitive-message-page-by-receiver?pageSize=1000&date=2001-02-03", null, member)
                .toJSONString();
        assertTrue(day.contains("s" + tag + "1") && day.contains("s" + tag + "2"), day);
        // A month-only date is not accepted and answers code 50000.
        assertEquals(50000, call(HttpMethod.GET, "/api/v1/conversation-persistence/sensitive-message-page-by-receiver?date=2001-02", null, member).getIntValue("code"));
        // a member whose id is only part of a configured one is refused
        jdbc.update("UPDATE crop_conversation_sensitive_message_config SET user_id = 'zhangsanfeng,lisi' WHERE app_id = 'demo'");
        // With zhangsanfeng listed instead, matching is by whole id, so the member gets code 110.
        assertEquals(110, call(HttpMethod.GET, "/api/v1/conversation-persistence/message-page-by-receiver?sequence=1&conversationId=" + conversation, null, member).getIntValue("code"));
        // Restores the config so that later tests still find zhangsan listed.
        jdbc.update("UPDATE crop_conversation_sensitive_message_config SET user_id = 'zhangsan,lisi' WHERE app_id = 'demo'");
    }

    /** The member schedules reminders to himself, each logged as a pending follow record; an empty one is refused. */
    @Test
    void reminderToSelfLogged() {
        String customer = customer();
        for (int i = 1; i <= 2; i++) {
            // Each call answers data 1, and the task times come out as 2030-01-01 and 2030-01-02
            // from the loop index.
            assertEquals(1, call(HttpMethod.POST, "/api/v1/messageSendTask/addAndSyncRecord", "content=R" + tag + i + "&customerId=" + customer
                    + "&taskTime=2030-01-0" + i + " 10:00:00", member).getIntValue("data"));
        }
        assertEquals("代办事项不能为空", call(HttpMethod.POST, "/api/v1/messageSendTask/addAndSyncRecord",
                "content=&customerId=" + customer + "&taskTime=2030-01-01 10:00:00", member).getString("message"));
        // The second reminder is looked up by its tagged content to get its id.
        String id = jdbc.queryForObject("SELECT id FROM scrm_message_send_task WHERE content = ?", String.class, "R" + tag + 2);
        JSONObject task = call(HttpMethod.GET, "/api/v1/messageSendTask/get?id=" + id, null, member).getJSONObject("data");
        assertEquals("2030-01-02 10:00:00", task.getString("taskTime"));
        assertEquals("zhangsan", task.getString("wxUserId"));
        // The follow record's content is the task time, the reminder label and the content; its
        // category stays pending.
        assertEquals("pending", jdbc.queryForObject("SELECT category FROM scrm_customer_follow_record WHERE content = ?", String.class,
                "2030-01-02 10:00:00 发送提醒： R" + tag + 2));
    }
}
