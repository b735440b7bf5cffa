/*
 * Exercises the demo tenant's SOP mission-template endpoints for group-send and moments templates:
 * insert, page, get, update and publish. Helpers send the admin cookie on fresh headers and build
 * each template body with a fixed time window. After publishing, the tests read scrm_sop_mission
 * and sop_mission_customer directly. For group-send they also poll the WechatCronHelper outbox
 * until each member's notice appears. An eight-character tag from a UUID goes into every template
 * name, so page filters by name return only this run's templates.
 */
package com.cyvedex.wxscrm.controller.admin.sop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;
import java.util.UUID;

/**
 * SOP mission templates of the demo tenant, made by its admin for the stand-in's members zhangsan and lisi,
 * and the members' notice of a published mission.
 */
class SopMissionTemplateTest extends AppTestBase {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private WechatCronHelper host;

    /**
     * Also used as a publish id, where it matches no template.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 8);
    private String cookie;

    @BeforeEach
    void login() {
        demoCorp();
        cookie = adminCookie();
    }

    /**
     * Builds new headers on each request, carrying the cookie that login() fetched.
     */
    private JSONObject call(HttpMethod method, String url, String body, MediaType type) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, cookie);
        return call(method, url, body, type, headers);
    }

    /**
     * Inserts and updates send JSON bodies, whereas publish goes through form with the id as a
     * url-encoded field.
     */
    private JSONObject json(String url, String body) {
        return call(HttpMethod.POST, "/api/admin/v1/sop-mission-template/" + url, body, MediaType.APPLICATION_JSON);
    }

    private JSONObject form(String url, String body) {
        return call(HttpMethod.POST, "/api/admin/v1/sop-mission-template/" + url, body, MediaType.APPLICATION_FORM_URLENCODED);
    }

    private JSONObject get(String url) {
        return call(HttpMethod.GET, "/api/admin/v1/sop-mission-template/" + url, null, null);
    }

    /**
     * The id appears only when it is given, for updates. The materials text is placed raw as a
     * JSON array, and targetCustomerSearchCondition is the string {}. Users zhangsan and lisi give
     * "users":[{"wxUserId":"zhangsan"},{"wxUserId":"lisi"}], and no users gives an empty array.
     */
    private static String template(String id, String name, String materials, String... users) {
        StringBuilder list = new StringBuilder();
        for (String user : users) {
            list.append(list.length() == 0 ? "" : ",").append("{\"wxUserId\":\"").append(user).append("\"}");
        }
        return "{" + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"name\":\"" + name + "\","
                + "\"startTime\":\"2026-12-19 09:00:00\",\"endTime\":\"2026-12-20 18:00:00\",\"targetCustomerSearchCondition\":\"{}\","
                + "\"materials\":" + materials + ",\"users\":[" + list + "]}";
    }

    /**
     * Reads only the ongoing missions, sorted by member, so the comparison with List.of("lisi",
     * "zhangsan") does not depend on the order of insertion.
     */
    private List<String> missionMembers(String templateId) {
        return jdbc.queryForList("SELECT wx_user_id FROM scrm_sop_mission WHERE sop_mission_template_id = ? AND status = 'ongoing'"
                + " ORDER BY wx_user_id", String.class, templateId);
    }

    /**
     * Checks the outbox every 200 ms for up to 20 seconds for a message to the member whose text
     * contains the given text; messages with no text are skipped, and the test fails once the
     * deadline passes.
     */
    private void awaitNotice(String member, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (host.getOutbox().stream().noneMatch(m -> member.equals(m.getToUser()) && m.getText() != null && m.getText().getContent().contains(text))) {
            assertTrue(System.currentTimeMillis() < end, "no notice to " + member);
            Thread.sleep(200);
        }
    }

    /** A group-send template is saved unpublished, published once into one mission per member with his customers, and the members are told. */
    @Test
    void groupSendTemplateIsPublishedToItsMembers() throws InterruptedException {
        String name = "群发" + tag;
        String materials = "[{\"type\":\"text\",\"content\":\"周末活动\"},{\"type\":\"image\",\"imageUrl\":\"/a.png\"}]";
        // One unknown member among the users makes the whole insert fail.
        assertEquals("成员非法，请确认所选成员均在职", json("group-send/insert", template(null, name, materials, "zhangsan", "nobody"))
                .getString("message"));
        assertEquals("ok", json("group-send/insert", template(null, name, materials, "zhangsan", "lisi")).getString("data"));

        // The not-publish filter together with the tag finds only the template just inserted.
        JSONArray list = get("group-send/page?publishStatus=not-publish&name=" + tag).getJSONObject("data").getJSONArray("list");
        assertEquals(1, list.size(), list.toJSONString());
        String id = list.getJSONObject(0).getString("id");
        JSONObject template = get("group-send/get?id=" + id).getJSONObject("data");
        assertEquals("周末活动", template.getJSONArray("materials").getJSONObject(0).getString("content"));
        assertEquals(2, template.getJSONArray("users").size());

        assertEquals("发布成功，成员可以开始执行任务了", form("group-send/publish", "id=" + id).getString("data"));
        assertEquals("该任务已发布，不可重复发布", form("group-send/publish", "id=" + id).getString("message"));
        // The tag is not the id of any template, so publish reports it as missing or deleted.
        assertEquals("该sop任务不存在或已被删除", form("group-send/publish", "id=" + tag).getString("message"));
        // Publishing creates one ongoing mission for each of the template's two members.
        assertEquals(List.of("lisi", "zhangsan"), missionMembers(id));
        // The test needs at least one customer row for zhangsan's mission of this template.
        assertFalse(jdbc.queryForList("SELECT wx_customer_id FROM sop_mission_customer WHERE sop_mission_template_id = ?"
                + " AND wx_user_id = 'zhangsan'", String.class, id).isEmpty());
        awaitNotice("zhangsan", name);
        awaitNotice("lisi", name);
    }

    /** A moments draft is edited, published into missions without customers, then only its content is edited. */
    @Test
    void momentsTemplateIsEditedPublishedAndEditedAgain() {
        String name = "朋友圈" + tag;
        // A video material is refused for a moments template.
        assertEquals("错误的内容类型", json("moments/insert", template(null, name, "[{\"type\":\"video\",\"content\":\"x\"}]", "zhangsan"))
                .getString("message"));
        assertEquals("ok", json("moments/insert", template(null, name, "[{\"type\":\"text\",\"content\":\"第一条\"}]", "zhangsan"))
                .getString("data"));
        String id = get("moments/page?name=" + tag).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id");
        // Before publishing, an update may change both the content and the members; after it, the
        // members are zhangsan and lisi.
        assertEquals("修改成功", json("moments/update", template(id, name, "[{\"type\":\"text\",\"content\":\"第二条\"}]", "zhangsan", "lisi"))
                .getString("data"));

        assertEquals("发布成功，成员可以开始执行任务了", form("moments/publish", "id=" + id).getString("data"));
        // The missions follow the members set by the update, not those given at insert.
        assertEquals(List.of("lisi", "zhangsan"), missionMembers(id));
        // Publishing a moments template creates no customer rows.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM sop_mission_customer WHERE sop_mission_template_id = ?", Integer.class, id));
        // After publishing, the plain update endpoint is refused.
        assertEquals("前端跑错接口", json("moments/update", template(id, name, "[{\"type\":\"text\",\"content\":\"x\"}]", "zhangsan"))
                .getString("message"));
        // update-for-publish is sent with no users and still accepts the new name and content of a
        // published template.
        assertEquals("修改成功", json("moments/update-for-publish", template(id, name + "改", "[{\"type\":\"text\",\"content\":\"第三条\"}]"))
                .getString("data"));
        JSONObject template = get("moments/get?id=" + id).getJSONObject("data");
        assertEquals(name + "改", template.getString("name"));
        assertEquals("第三条", template.getJSONArray("materials").getJSONObject(0).getString("content"));
    }
}
