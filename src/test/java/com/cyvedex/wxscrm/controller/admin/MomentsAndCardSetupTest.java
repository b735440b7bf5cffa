/*
 * Exercises the demo tenant's admin endpoints over HTTP for moments posts, moments members, the
 * business-card switch, issuing cards, a card's savers, and the customer-clue switch and
 * statistics, checking the JSON answers. A JdbcTemplate seeds and reads the tables behind those
 * endpoints. login() runs before each test: it rebuilds the cookie header that every call(...)
 * sends and looks up the member id zs used in bodies and query strings. Tests that change
 * tenant-wide settings put them back at the end, and rows seeded by SQL get fresh UUIDs so that
 * repeated runs do not clash.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Admin jobs of tenant "demo": moments content, moments members, business-card switch and
 * external attribute, issuing business cards and a card's savers, customer-clue switch and statistics.
 */
class MomentsAndCardSetupTest extends AppTestBase {
    /**
     * Holds the row id of zhangsan in app demo, not his user_id; MIN collapses several matching
     * rows to one and yields null when none match.
     */
    private String zs;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Rebuilt before every test and holding only the admin cookie, this is the header set that the
     * two-argument-less call(...) passes on each request.
     */
    private HttpHeaders session;

    @BeforeEach
    void login() {
        session = new HttpHeaders();
        session.add(HttpHeaders.COOKIE, adminCookie());
        demoCorp();
        // Because MIN always returns one row, queryForObject does not throw on zero or many
        // matches; with no match zs is null and later bodies would carry the text null.
        zs = jdbc.queryForObject("SELECT MIN(id) FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan'", String.class);
    }

    /**
     * A JSON content type is sent only when there is a body, so GET requests and query-string
     * posts go out with no content type.
     */
    private JSONObject call(HttpMethod method, String url, String json) {
        return call(method, url, json, json == null ? null : MediaType.APPLICATION_JSON, session);
    }

    /** A post for a member is added, listed with the member's name, pushed once; a second push is refused. */
    @Test
    void momentsContentIsAddedAndPushedOnce() {
        // The member is given by zs, the row id; the answer's data field is the new post's id,
        // which every later step in this test uses.
        JSONObject added = call(HttpMethod.POST, "/api/admin/v1/moments/content/add", "{\"content\":\"新品上市\",\"type\":\"0\","
                + "\"momentsUsers\":[{\"cropUserId\":\"" + zs + "\",\"type\":\"0\"}]}");
        String id = added.getString("data");
        // The whole answer is the failure message, so a refused add shows its reason.
        assertEquals(20000, added.getIntValue("code"), added.toJSONString());
        JSONObject content = call(HttpMethod.GET, "/api/admin/v1/moments/content?id=" + id, null).getJSONObject("data");
        assertEquals("新品上市", content.getString("content"));
        // The stored post holds only zs, so the returned name proves the member row was joined
        // back in.
        assertEquals("张三", content.getJSONArray("momentsUsers").getJSONObject(0).getString("name"));

        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/moments/push?id=" + id, null).getIntValue("code"));
        // A second push of the same id is refused with a message, so a post can be pushed only
        // once.
        assertEquals("该动态已经推送过了", call(HttpMethod.POST, "/api/admin/v1/moments/push?id=" + id, null).getString("message"));
        // An empty momentsUsers array is refused before anything is stored.
        assertEquals("成员或部门不能为空", call(HttpMethod.POST, "/api/admin/v1/moments/content/add",
                "{\"content\":\"x\",\"type\":\"0\",\"momentsUsers\":[]}").getString("message"));
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/moments/content/deleted?id=" + id, null).getIntValue("code"));
        // After the delete succeeds, an edit naming the same id is refused, so deleted posts
        // cannot be edited.
        assertEquals("该动态不存在或已删除", call(HttpMethod.POST, "/api/admin/v1/moments/content", "{\"id\":\"" + id + "\",\"content\":\"改\",\"type\":\"0\","
                + "\"momentsUsers\":[{\"cropUserId\":\"" + zs + "\",\"type\":\"0\"}]}").getString("message"));
    }

    /** Members get the moments; an unknown member id is refused. */
    @Test
    void momentsMembersAreSet() {
        // The members are given as the userId query parameter, here the single id zs.
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/moments-user/update?userId=" + zs, null).getIntValue("code"));
        assertEquals(zs, call(HttpMethod.GET, "/api/admin/v1/moments-user/list", null)
                .getJSONArray("data").getJSONObject(0).getString("userId"));
        // An id that matches no member of the tenant is refused.
        assertEquals("成员非法", call(HttpMethod.POST, "/api/admin/v1/moments-user/update?userId=nobody", null).getString("message"));
        // An empty userId is accepted and clears the list, as the next assertion's size of zero
        // shows.
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/moments-user/update?userId=", null).getIntValue("code"));
        assertEquals(0, call(HttpMethod.GET, "/api/admin/v1/moments-user/list", null).getJSONArray("data").size());
        // Restores zs as the only member so the list is not left empty; the answer is not checked.
        call(HttpMethod.POST, "/api/admin/v1/moments-user/update?userId=" + zs, null);
    }

    /** The business-card switch is turned off and on again. */
    @Test
    void businessCardSwitchIsTurned() {
        // The answer is ignored; the following get is what checks that the value was stored.
        call(HttpMethod.POST, "/api/admin/v1/crop-business-card-switch/update?value=unchecked", null);
        assertEquals("unchecked", call(HttpMethod.GET, "/api/admin/v1/crop-business-card-switch/get", null)
                .getJSONObject("data").getString("value"));
        // Puts the switch back to checked for the rest of the suite.
        call(HttpMethod.POST, "/api/admin/v1/crop-business-card-switch/update?value=checked", null);
    }

    /** A card is issued to a member through the host's contact way; issuing it again is refused. */
    @Test
    void businessCardIsIssued() {
        // The company is created only when the tenant has none, so reruns keep a single row; the
        // card's company and logo fields use the same values.
        if (jdbc.queryForObject("SELECT COUNT(*) FROM crop_company WHERE app_id = 'demo'", Integer.class) == 0) {
            call(HttpMethod.POST, "/api/admin/v1/crop-company/insert", "{\"name\":\"测试企业\",\"logo\":\"/logo.png\","
                    + "\"cover\":\"/c.png\",\"introduction\":\"一家企业\",\"address\":\"某市某区某路1号\",\"tags\":[]}");
        }
        // Removes any card of zs left by an earlier run; without it the first init would be
        // refused as already existing.
        jdbc.update("DELETE FROM crop_business_card WHERE user_id = ?", zs);
        String card = "[{\"userId\":\"" + zs + "\",\"name\":\"张三\",\"avatar\":\"/a.png\",\"position\":\"销售经理\","
                + "\"phone\":\"13800000001\",\"address\":\"某市某区某路1号\",\"company\":\"测试企业\",\"companyLogo\":\"/logo.png\"}]";
        // The body is a JSON array of cards, here one card for zs.
        JSONObject init = call(HttpMethod.POST, "/api/admin/v1/crop-business-card/init", card);
        assertEquals("初始化成功", init.getString("data"), init.toJSONString());
        // Exactly one card row for zs must exist, and its config_id must have been filled in
        // during init.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM crop_business_card WHERE user_id = ?"
                + " AND config_id IS NOT NULL", Integer.class, zs));
        // Sending the same body again is refused because zs already has a card.
        assertEquals("名片已存在", call(HttpMethod.POST, "/api/admin/v1/crop-business-card/init", card).getString("message"));
    }

    /** The clue switch takes only checked/unchecked; the statistics answer per day. */
    @Test
    void customerClueSwitchAndStatistics() {
        // Any value other than checked or unchecked is refused.
        assertEquals("参数非法", call(HttpMethod.POST, "/api/admin/v1/customer-clue-switch/update?value=maybe", null).getString("message"));
        call(HttpMethod.POST, "/api/admin/v1/customer-clue-switch/update?value=checked", null);
        assertEquals("checked", call(HttpMethod.GET, "/api/admin/v1/customer-clue-switch/get", null)
                .getJSONObject("data").getString("value"));
        // The list has one entry per day of the inclusive range, so a range from the first to the
        // third day of a month gives 3.
        assertEquals(3, call(HttpMethod.GET, "/api/admin/v1/customer-clue-source-data/list?startDay=2026-01-01&endDay=2026-01-03",
                null).getJSONArray("data").size());
    }

    /** A card's save page lists the customer who saved the card, not the one who only viewed it. */
    @Test
    void businessCardSavePageListsTheSavers() {
        // A random card id ties the seeded rows to this run only; no card row is inserted for it.
        String card = UUID.randomUUID().toString();
        // Both members viewed the card, but only j39-saver is also written to the save table on
        // the next statement.
        jdbc.update("INSERT INTO scrm_business_card_view (id, business_card_id, member_id, app_id, create_time)"
                + " VALUES (?, ?, 'j39-viewer', 'demo', NOW()), (?, ?, 'j39-saver', 'demo', NOW())",
                UUID.randomUUID().toString(), card, UUID.randomUUID().toString(), card);
        jdbc.update("INSERT INTO scrm_business_card_save (id, app_id, member_id, business_card_id, create_time)"
                + " VALUES (?, 'demo', 'j39-saver', ?, NOW())", UUID.randomUUID().toString(), card);
        // The save page must list only the member found in the save table, not every viewer.
        JSONArray saved = call(HttpMethod.GET, "/api/admin/v1/crop-business-card-customer/save-page?id=" + card, null)
                .getJSONObject("data").getJSONArray("list");
        assertEquals(1, saved.size(), saved.toJSONString());
        assertEquals("j39-saver", saved.getJSONObject(0).getString("memberId"));
    }

    /** A member's clue statistics are answered for the app's own members; a member of another app is refused. */
    @Test
    void customerClueStatisticsOfOwnMembersOnly() {
        // INSERT IGNORE keeps reruns from failing on the fixed id; the row repeats zhangsan's
        // user_id and name but belongs to app clue-other, so only the app scope tells the two
        // apart.
        jdbc.update("INSERT IGNORE INTO wx_crop_user (id, app_id, user_id, name, is_deleted) VALUES ('clue-other-user', 'clue-other', 'zhangsan', '张三', 0)");
        assertEquals(20000, call(HttpMethod.GET, "/api/admin/v1/customer-clue-action-data/statistic?userId=" + zs, null).getIntValue("code"));
        // The other app's row id is refused even though its user_id equals that of a demo member.
        assertEquals("成员非法", call(HttpMethod.GET, "/api/admin/v1/customer-clue-action-data/statistic?userId=clue-other-user", null)
                .getString("message"));
        // The source-data total and list endpoints apply the same member check as the action
        // statistics.
        assertEquals("成员非法", call(HttpMethod.GET, "/api/admin/v1/customer-clue-source-data/total?startDay=2026-01-01&endDay=2026-01-03"
                + "&userId=clue-other-user", null).getString("message"));
        assertEquals("成员非法", call(HttpMethod.GET, "/api/admin/v1/customer-clue-source-data/list?startDay=2026-01-01&endDay=2026-01-03"
                + "&userId=clue-other-user", null).getString("message"));
    }
}
