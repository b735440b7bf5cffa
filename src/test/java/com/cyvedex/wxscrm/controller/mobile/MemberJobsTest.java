/*
 * Exercises member-side H5 endpoints of the demo tenant: posting to and deleting from moments, the
 * moments cover, and the business card with its mini-program code and the customers who view, save
 * and like it. Each test signs in through memberSession. The card tests start from createCard,
 * which adds a company if the tenant has none, deletes zhangsan's earlier card so that creation
 * succeeds, and turns the card feature on. Results are checked through the API replies and by
 * reading tables directly with JdbcTemplate.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Member jobs from WeCom H5: own moments page, my business card, its mini-program code and its customers. */
class MemberJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Every call here goes as JSON with the demo tenant headers and the given cookie; unlike the
     * clue tests, no WeCom user agent is added.
     */
    private JSONObject call(HttpMethod method, String url, String json, String cookie) {
        return call(method, url, json, MediaType.APPLICATION_JSON, demoHeaders(cookie));
    }

    /** The member zhangsan of tenant "demo", with a seat, signed in through WeCom H5; answers his session cookie. */
    private String memberSession() {
        demoCorp();
        return memberCookie();
    }

    @Test
    void memberPostsToHisMoments() {
        String member = memberSession();

        assertEquals("发布成功", call(HttpMethod.POST, "/api/v1/moments/insert",
                "{\"content\":\"今日分享\",\"type\":\"-1\"}", member).getString("data"));
        // A post of type 1 with only text and no uploaded content is refused.
        assertEquals("上传内容不能为空", call(HttpMethod.POST, "/api/v1/moments/insert",
                "{\"content\":\"图片\",\"type\":\"1\"}", member).getString("message"));
        JSONArray list = call(HttpMethod.GET, "/api/v1/moments/page?pageSize=50", null, member)
                .getJSONObject("data").getJSONArray("list");
        assertTrue(list.stream().map(JSONObject.class::cast)
                .anyMatch(c -> "今日分享".equals(c.getString("content")) && c.getBooleanValue("isAuthor")), list.toJSONString());
        // he deletes his own post, not another member's
        String others = UUID.randomUUID().toString();
        // A post by another creator is written straight into the table, so the refused delete
        // needs no second member.
        jdbc.update("INSERT INTO scrm_moments_content (id, app_id, is_deleted, status, create_by) VALUES (?, 'demo', 0, 1, 'j70-other')", others);
        assertEquals("无权删除该内容", call(HttpMethod.POST, "/api/v1/moments/delete?id=" + others, null, member).getString("message"));
        // Takes the first post on the list marked as his own; this may be an earlier post of his
        // rather than the one just made.
        String own = list.stream().map(JSONObject.class::cast).filter(c -> c.getBooleanValue("isAuthor")).findFirst().get().getString("id");
        assertEquals("删除成功", call(HttpMethod.POST, "/api/v1/moments/delete?id=" + own, null, member).getString("data"));

        // his moments linked on his profile, he changes their cover
        String zs = jdbc.queryForObject("SELECT MIN(id) FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan'", String.class);
        assertEquals("成功", call(HttpMethod.POST, "/api/v1/moments/members/links", "{\"ids\":[\"" + zs + "\"]}", member).getString("data"));
        assertEquals("修改成功", call(HttpMethod.POST, "/api/v1/momentsConfig/updateCoverUrl?coverUrl=/j70/cover.jpg", null, member).getString("data"));
        assertEquals("/j70/cover.jpg", call(HttpMethod.GET, "/api/v1/momentsConfig/getCoverUrl", null, member).getJSONObject("data").getString("coverUrl"));
    }

    /** The member creates his card (once) and it carries the company; answers it. */
    private JSONObject createCard(String member) {
        // A company is added only when the tenant has none, so the card has one to carry.
        if (jdbc.queryForObject("SELECT COUNT(*) FROM crop_company WHERE app_id = 'demo'", Integer.class) == 0) {
            jdbc.update("INSERT INTO crop_company (id, app_id, name, address, server_id, is_deleted)"
                    + " VALUES ('j17-company', 'demo', '测试企业', '某市某区某路1号', '1', 0)");
        }
        // Removes any card of zhangsan left by other tests or runs, so the first insert succeeds
        // and the second meets the duplicate rule.
        jdbc.update("DELETE FROM crop_business_card WHERE app_id = 'demo' AND user_id IN"
                + " (SELECT id FROM wx_crop_user WHERE user_id = 'zhangsan')");
        String create = "/api/v1/crop-business-card/user/insert?name=张三&position=销售经理&phone=13800000001";
        assertEquals("创建成功", call(HttpMethod.POST, create, null, member).getString("data"));
        assertEquals("名片已存在，不可重复创建", call(HttpMethod.POST, create, null, member).getString("message"));
        // the card feature is open and zhangsan is among the card users
        call(HttpMethod.POST, "/api/admin/v1/crop-business-card-switch/update?value=checked", null, adminCookie());
        // INSERT IGNORE keeps a rerun from failing on the card-user row added before.
        jdbc.update("INSERT IGNORE INTO crop_business_card_user (id, app_id, user_id, sort_number)"
                + " SELECT CONCAT('j17-', id), 'demo', id, 1 FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan'");
        JSONObject got = call(HttpMethod.GET, "/api/v1/crop-business-card/user/get", null, member);
        JSONObject card = got.getJSONObject("data");
        // When data is null, the whole reply is compared instead, so the failure message shows why
        // no card came back.
        assertEquals("测试企业", card == null ? got.toJSONString() : card.getString("company"));
        return card;
    }

    @Test
    void memberCreatesHisCardAndItsCode() {
        String member = memberSession();
        JSONObject card = createCard(member);

        JSONObject code = call(HttpMethod.GET, "/api/v1/crop-business-card-qrcode/get?page=pages/scrm/card/index&businessCardId="
                + card.getString("id"), null, member);
        assertEquals(20000, code.getIntValue("code"), code.toJSONString());
        String scene = code.getJSONObject("data").getString("scene");
        // Scanning the scene from the code reply leads back to the same card id.
        assertEquals(card.getString("id"), call(HttpMethod.GET, "/api/v1/crop-business-card-qrcode/scan?scene=" + scene, null, member)
                .getJSONObject("data").getString("businessCardId"));
    }

    /** A customer (member cookie) views, saves and likes the card; its owner sees him among those who saved it. */
    @Test
    void customerViewsSavesAndLikesTheCard() {
        String member = memberSession();
        String id = createCard(member).getString("id");
        // Two customers: j17-member saves and likes the card, j75-viewer only views it.
        jdbc.update("INSERT IGNORE INTO member (id, app_id, name, appellation, head_image, status, is_frozen, is_deleted)"
                + " VALUES ('j17-member', 'demo', '王五', '王先生', '/h.png', 1, 0, 0), ('j75-viewer', 'demo', '赵六', '赵先生', '/v.png', 1, 0, 0)");
        String customer = "memberId=j17-member";
        // The viewer opens the card first, so the save page below shows that only savers are
        // listed.
        call(HttpMethod.GET, "/api/v1/crop-business-card/get?id=" + id, null, "memberId=j75-viewer");
        JSONObject view = call(HttpMethod.GET, "/api/v1/crop-business-card/get?id=" + id, null, customer);
        assertEquals(id, view.getJSONObject("data").getJSONObject("card").getString("id"), view.toJSONString());
        assertEquals("ok", call(HttpMethod.POST, "/api/v1/crop-business-card/save-and-notice?id=" + id, null, customer).getString("data"));
        assertEquals("已经保存过了", call(HttpMethod.POST, "/api/v1/crop-business-card/save-and-notice?id=" + id, null, customer)
                .getString("message"));
        assertEquals("ok", call(HttpMethod.POST, "/api/v1/crop-business-card/phrase?id=" + id, null, customer).getString("data"));
        // One like raises phrase_quantity to 1 on the newly created card.
        assertEquals(1, jdbc.queryForObject("SELECT phrase_quantity FROM crop_business_card WHERE id = ?", Integer.class, id));
        // the save page lists who saved the card, not who only viewed it
        JSONArray saved = call(HttpMethod.GET, "/api/v1/crop-business-card-customer/save-page", null, member)
                .getJSONObject("data").getJSONArray("list");
        assertEquals(1, saved.size(), saved.toJSONString());
        assertEquals("j17-member", saved.getJSONObject(0).getString("memberId"));
    }

    /** Asking again for his card's code, with or without a type, answers the code made the first time. */
    @Test
    void cardCodeIsMadeOncePerType() {
        String member = memberSession();
        String url = "/api/v1/crop-business-card-qrcode/get?page=pages/scrm/card/index&businessCardId="
                + createCard(member).getString("id");
        // Tried once without a type and once with type=h5; for each, a second call must answer the
        // same scene as the first.
        for (String type : new String[]{"", "&type=h5"}) {
            JSONObject first = call(HttpMethod.GET, url + type, null, member);
            assertEquals(20000, first.getIntValue("code"), first.toJSONString());
            assertEquals(first.getJSONObject("data").getString("scene"),
                    call(HttpMethod.GET, url + type, null, member).getJSONObject("data").getString("scene"), type);
        }
    }
}
