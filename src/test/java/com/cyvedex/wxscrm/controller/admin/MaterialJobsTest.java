/*
 * Integration tests for the admin endpoints behind materials, scripts, knowledge entries,
 * interaction radars, action traces, material groups, notice configs, group coupon rules and
 * mini-programs, plus the radar redirect and the trace capture on the member side. call returns
 * the parsed response whatever its code, and ok also asserts the success code 20000, using the
 * whole response as the failure message. Names carry a random eight-character tag so each test's
 * rows can be told apart from earlier runs'. Lookups with LIKE '%'+tag therefore match only the
 * rows this test made, and the remaining checks read tables directly through JdbcTemplate or
 * Redis.
 */
package com.cyvedex.wxscrm.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import java.util.UUID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import com.cyvedex.redis.SimpleRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Materials, scripts, knowledge base, radar, action traces: admin endpoints of app demo. */
class MaterialJobsTest extends AppTestBase {
    private final HttpHeaders headers = new HttpHeaders();
    /**
     * The first eight characters of a random UUID; JUnit's default per-method instance gives each
     * test its own tag.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 8);

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private SimpleRedisTemplate redis;

    @BeforeEach
    void login() {
        headers.set(HttpHeaders.COOKIE, adminCookie());
        // Every request, including GETs and body-less POSTs, carries the JSON content type with
        // the admin cookie.
        headers.setContentType(MediaType.APPLICATION_JSON);
    }

    private JSONObject call(HttpMethod method, String url, String body) {
        ResponseEntity<String> answer = rest.exchange(url, method, new HttpEntity<>(body, headers), String.class);
        return JSON.parseObject(answer.getBody());
    }

    /**
     * Fails the test at once on any code but 20000, so the calls that follow can read data
     * directly.
     */
    private JSONObject ok(HttpMethod method, String url, String body) {
        JSONObject json = call(method, url, body);
        assertEquals(20000, json.getIntValue("code"), json.toJSONString());
        return json;
    }

    /** Added materials stay hidden until offShelf shows them; an empty type and an empty delete are refused. */
    @Test
    void materialAddShowListDelete() {
        demoCorp();
        String a = ok(HttpMethod.POST, "/api/admin/v1/material/add",
                "{\"type\":\"article\",\"name\":\"A" + tag + "\",\"content\":\"c\",\"link\":\"http://x/a\"}").getJSONObject("data").getString("id");
        String b = ok(HttpMethod.POST, "/api/admin/v1/material/add",
                "{\"type\":\"link\",\"name\":\"B" + tag + "\",\"link\":\"http://x/b\"}").getJSONObject("data").getString("id");
        // A material without a type is refused with 50000.
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/material/add", "{\"name\":\"x\"}").getIntValue("code"));
        // Both new materials are hidden, so the name filter on the tag finds none until one is
        // shown.
        assertEquals(0, ok(HttpMethod.GET, "/api/admin/v1/material/page?name=" + tag, null).getJSONObject("data").getIntValue("total"));
        // offShelf with isDisplay=true shows material a; b stays hidden, so the page then lists
        // exactly a.
        ok(HttpMethod.POST, "/api/admin/v1/material/offShelf?isDisplay=true&id=" + a, null);
        JSONObject page = ok(HttpMethod.GET, "/api/admin/v1/material/page?name=" + tag, null).getJSONObject("data");
        assertEquals(1, page.getIntValue("total"));
        assertEquals(a, page.getJSONArray("list").getJSONObject(0).getString("id"));
        // A delete with an empty id list is refused.
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/material/delete", "{\"ids\":[]}").getIntValue("code"));
        ok(HttpMethod.POST, "/api/admin/v1/material/delete", "{\"ids\":[\"" + b + "\"]}");
        // Deleting marks the row with is_deleted = 1 and keeps it in the table.
        assertEquals(1, jdbc.queryForObject("SELECT is_deleted FROM scrm_material WHERE id = ?", Integer.class, b));
    }

    /** Scripts are bound to their group and listed by it; a script without groups is refused. */
    @Test
    void speechcraftInGroup() {
        ok(HttpMethod.POST, "/api/admin/v1/speechcraftGroup/add", "{\"name\":\"G" + tag + "\"}");
        // The group's id is read by its tagged name, since the add response is not used.
        String group = jdbc.queryForObject("SELECT id FROM scrm_speechcraft_group WHERE name = ?", String.class, "G" + tag);
        // The %s is filled with 1 and 2, giving scripts S1 and S2 in that group.
        String script = "{\"type\":\"text\",\"name\":\"S%s\",\"content\":\"hi\",\"speechcraftGroupList\":[{\"id\":\"" + group + "\"}]}";
        ok(HttpMethod.POST, "/api/admin/v1/speechcraft/add", String.format(script, 1));
        ok(HttpMethod.POST, "/api/admin/v1/speechcraft/add", String.format(script, 2));
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/speechcraft/add", "{\"type\":\"text\",\"name\":\"S3\"}").getIntValue("code"));
        // The group is new, so the two scripts just added are its only members.
        assertEquals(2, ok(HttpMethod.GET, "/api/admin/v1/speechcraft/page?groupId=" + group, null).getJSONObject("data").getIntValue("total"));
    }

    /** A knowledge entry keeps its keywords and answers; one without keywords is refused. */
    @Test
    void knowledgeWithKeywordsAndAnswers() {
        ok(HttpMethod.POST, "/api/admin/v1/knowledge/add", "{\"keywordList\":[{\"keyword\":\"k1" + tag + "\"},{\"keyword\":\"k2" + tag
                + "\"}],\"answerList\":[{\"type\":\"text\",\"content\":\"answer\"}]}");
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/knowledge/add",
                "{\"keywordList\":[],\"answerList\":[{\"type\":\"text\",\"content\":\"a\"}]}").getIntValue("code"));
        // LIKE '%'+tag matches keywords ending in the tag, that is both k1 and k2.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM scrm_knowledge_keyword WHERE keyword LIKE ?", Integer.class, "%" + tag));
        // Joining answers to keywords on knowledge_id shows k1 belongs to an entry that holds
        // exactly one answer.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM scrm_knowledge_answer a JOIN scrm_knowledge_keyword k"
                + " ON k.knowledge_id = a.knowledge_id WHERE k.keyword = ?", Integer.class, "k1" + tag));
    }

    /** Radars are added and counted; deleting an unknown one is refused. */
    @Test
    void radarAddAndStats() {
        // The %s becomes the title, and all three notice flags are off.
        String radar = "{\"type\":\"link\",\"title\":\"%s\",\"link\":\"http://example.com\",\"isBehaviorNotice\":false,\"isActionNotice\":false,\"isBehaviorTag\":false}";
        ok(HttpMethod.POST, "/api/admin/v1/interactRadar/add", String.format(radar, "R1" + tag));
        ok(HttpMethod.POST, "/api/admin/v1/interactRadar/add", String.format(radar, "R2" + tag));
        String id = jdbc.queryForObject("SELECT id FROM scrm_interact_radar WHERE title = ?", String.class, "R1" + tag);
        JSONObject stat = ok(HttpMethod.GET, "/api/admin/v1/interactRadar/statVisitByRadarId?radarId=" + id, null).getJSONObject("data");
        // A radar nobody has visited reports zero visits.
        assertEquals(0, stat.getIntValue("visitQuantity"));
        // Deleting an id that does not exist is refused.
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/interactRadar/delete?id=nope", null).getIntValue("code"));
    }

    /** Trace definitions are kept for all tenants and read by the mobile list; an api url without "/" is refused. */
    @Test
    void actionTraceDefinitions() {
        // The first %s is the code and the second the api url path, both made unique by the tag.
        String trace = "{\"code\":\"%s\",\"name\":\"n\",\"apiUrl\":\"/api/v1/%s\",\"time\":60,\"content\":\"c\",\"authType\":1}";
        ok(HttpMethod.POST, "/api/admin/v1/actionTrace/add", String.format(trace, "a" + tag, "a" + tag));
        ok(HttpMethod.POST, "/api/admin/v1/actionTrace/add", String.format(trace, "b" + tag, "b" + tag));
        // api/x lacks the leading slash and is refused.
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/actionTrace/add",
                "{\"code\":\"x\",\"name\":\"n\",\"apiUrl\":\"api/x\",\"time\":60,\"content\":\"c\"}").getIntValue("code"));
        // Read without the admin cookie, with the tenant given only as appId.
        String list = rest.getForObject("/api/v1/actionTrace/list?appId=demo", String.class);
        assertTrue(list.contains("/api/v1/a" + tag) && list.contains("/api/v1/b" + tag), list);
    }

    /**
     * A customer opening a radar link is redirected to its target, the visit is kept once per window
     * (Redis key), and the published visit, as the listener receives it, is recorded.
     */
    @Test
    void radarVisitRecordedOnce() throws InterruptedException {
        // The radar's target is this server's own trace list, so the visit reaches a URL that
        // answers with the JSON envelope.
        String target = rest.getRootUri() + "/api/v1/actionTrace/list?appId=demo";
        ok(HttpMethod.POST, "/api/admin/v1/interactRadar/add", "{\"type\":\"link\",\"title\":\"V" + tag + "\",\"link\":\"" + target
                + "\",\"isBehaviorNotice\":false,\"isActionNotice\":false,\"isBehaviorTag\":false}");
        String id = jdbc.queryForObject("SELECT id FROM scrm_interact_radar WHERE title = ?", String.class, "V" + tag);
        // The visiting customer is written directly, with id cu+tag, so the redirect can name it.
        jdbc.update("INSERT INTO wx_crop_customer (id, app_id, name, external_user_id, is_deleted) VALUES (?, 'demo', 'Alice', ?, 0)", "cu" + tag, "wm" + tag);
        String visit = "/api/v1/radar/redirect?appId=demo&userId=zhangsan&channel=c&customerId=cu" + tag + "&id=" + id;
        assertEquals(20000, JSON.parseObject(rest.getForObject(visit, String.class)).getIntValue("code"));
        // A second identical visit still succeeds, while the Redis key limits the record to one.
        assertEquals(20000, JSON.parseObject(rest.getForObject(visit, String.class)).getIntValue("code"));
        assertTrue(redis.getString("Radar_" + id + "_cu" + tag) != null);
        // A redirect with only appId, without radar or customer, is refused.
        assertEquals(50000, call(HttpMethod.GET, "/api/v1/radar/redirect?appId=demo", null).getIntValue("code"));

        // Built by concatenation with the radar id read from the database; used only as the
        // polling condition.
        String items = "SELECT COUNT(*) FROM scrm_interact_radar_item WHERE interact_radar_id = '" + id + "'";
        // Polls at most 50 times at 200 ms, about ten seconds, and stops as soon as any item
        // appears.
        for (int i = 0; i < 50 && jdbc.queryForObject(items, Integer.class) == 0; i++) {
            Thread.sleep(200); // the listener records the published visit
        }
        // Exactly one item for this customer despite the two visits.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM scrm_interact_radar_item WHERE interact_radar_id = ? AND customer_id = ?",
                Integer.class, id, "cu" + tag));
    }

    /** Binding groups to an account keeps only the known ones, as "normal" bindings. */
    @Test
    void materialGroupsBoundToAccount() {
        // superiorId 0 places both groups at the top level.
        ok(HttpMethod.POST, "/api/admin/v1/materialGroup/add", "{\"name\":\"MG1" + tag + "\",\"type\":\"article\",\"superiorId\":\"0\"}");
        ok(HttpMethod.POST, "/api/admin/v1/materialGroup/add", "{\"name\":\"MG2" + tag + "\",\"type\":\"article\",\"superiorId\":\"0\"}");
        // Joining with "," builds the inside of a JSON array; for ids g1 and g2 it gives g1","g2,
        // and the body becomes ["g1","g2","nope"].
        String ids = String.join("\",\"", jdbc.queryForList("SELECT id FROM scrm_material_group WHERE name LIKE ?", String.class, "%" + tag));
        String account = "acc" + tag;
        ok(HttpMethod.POST, "/api/admin/v1/materialGroup/bindSysAccount", "{\"accountId\":\"" + account + "\",\"groupIds\":[\"" + ids + "\",\"nope\"]}");
        JSONObject bound = ok(HttpMethod.GET, "/api/admin/v1/materialGroup/getBindList?accountId=" + account, null);
        // The unknown id nope is dropped, leaving the two real groups.
        assertEquals(2, bound.getJSONArray("data").size());
        assertEquals("normal", bound.getJSONArray("data").getJSONObject(0).getString("type"));
    }

    /** A notice config is saved then updated per type; a wrong status is refused. */
    @Test
    void noticeConfigSaved() {
        ok(HttpMethod.POST, "/api/admin/v1/userMessageNoticeConfig/save?type=friend_cancel&status=enabled", null);
        // A second save of the same type overwrites the first.
        ok(HttpMethod.POST, "/api/admin/v1/userMessageNoticeConfig/save?type=friend_cancel&status=disabled", null);
        // A status other than the shown values is refused.
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/userMessageNoticeConfig/save?type=friend_cancel&status=maybe", null).getIntValue("code"));
        assertEquals("disabled", ok(HttpMethod.GET, "/api/admin/v1/userMessageNoticeConfig/get?type=friend_cancel", null)
                .getJSONObject("data").getString("status"));
    }

    /** A coupon rule is attached with its rule name; an unknown rule or group chat is refused. */
    @Test
    void couponRuleOnGroupChats() {
        // The coupon rule is inserted directly, since no endpoint here creates one.
        jdbc.update("INSERT INTO coupon_rule (id, app_id, rule_name, is_deleted) VALUES (?, 'demo', ?, 0)", "cr" + tag, "Rule" + tag);
        // Attaching the rule without any chatId succeeds.
        ok(HttpMethod.POST, "/api/admin/v1/customer-group-coupon-rule/insert?couponRuleId=cr" + tag, null);
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/customer-group-coupon-rule/insert?chatId=nochat&couponRuleId=cr" + tag, null).getIntValue("code"));
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/customer-group-coupon-rule/insert?couponRuleId=nope", null).getIntValue("code"));
        // Exactly one binding row carries the rule's name copied from coupon_rule.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM customer_group_coupon_rule WHERE rule_name = ?", Integer.class, "Rule" + tag));
    }

    /** Mini-programs are registered for the tenant and listed; a repeated wxAppId is refused. */
    @Test
    void programsRegistered() {
        ok(HttpMethod.POST, "/api/admin/v1/program/add", "{\"name\":\"P1" + tag + "\",\"wxAppId\":\"wx1" + tag + "\",\"page\":\"pages/a\"}");
        ok(HttpMethod.POST, "/api/admin/v1/program/add", "{\"name\":\"P2" + tag + "\",\"wxAppId\":\"wx2" + tag + "\",\"page\":\"pages/b\"}");
        // A third program reusing P1's wxAppId is refused even though its name differs.
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/program/add", "{\"name\":\"P3\",\"wxAppId\":\"wx1" + tag + "\"}").getIntValue("code"));
        String list = ok(HttpMethod.GET, "/api/admin/v1/program/list", null).toJSONString();
        assertTrue(list.contains("P1" + tag) && list.contains("P2" + tag), list);
    }

    /** A request to a traced api url without a WeChat openid is stopped by the capture; ignoreTrace lets it pass. */
    @Test
    void actionTraceCaptureRegistered() {
        // The path is unique per run, so no other trace definition or handler matches it.
        String path = "/api/v1/j123probe" + tag;
        ok(HttpMethod.POST, "/api/admin/v1/actionTrace/add", String.format(
                "{\"code\":\"p%s\",\"name\":\"n\",\"apiUrl\":\"%s\",\"time\":60,\"content\":\"c\"}", tag, path));
        // Without a WeChat openid the capture answers code 40103 before any handler runs.
        assertEquals(40103, JSON.parseObject(rest.getForObject(path + "?appId=demo", String.class)).getIntValue("code"));
        // With ignoreTrace=true the request passes the capture and reaches routing, where no
        // handler is mapped for this path, giving HTTP 404.
        assertEquals(404, rest.getForEntity(path + "?appId=demo&ignoreTrace=true", String.class).getStatusCodeValue());
    }
}
