/*
 * Drives the member-side clue and SOP endpoints over HTTP as a WeCom browser, then checks the
 * results through the API replies, direct SQL reads, the outbox of the injected WechatCronHelper
 * and one Redis key. Before each test, signIn prepares the demo tenant and takes fresh admin and
 * member cookies. Most tests start from articleVisitedByTwoCustomers: it creates an article
 * material, fetches the member's share URL, walks two customer codes through the OAuth redirect
 * and waits until each visit row is stored. A random tag, new for each test instance, is put into
 * names and contents so the filters pick out this test's rows and not those left by other runs.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.IntSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Member jobs in WeCom H5 on data the program makes itself: the SOP to-do list (missions published by the admin),
 * a customer opening the clue article zhangsan shared (visit, notice to zhangsan), zhangsan's clues and
 * his clue statistics from those visits. The stand-in's customers wmcustomer001 (王五) and wmcustomer002 (赵六).
 */
class ClueAndSopJobsTest extends AppTestBase {
    /**
     * Marks every request as coming from inside WeCom; both the member calls and the customer
     * browser in open send it.
     */
    private static final String WEWORK = "Mozilla/5.0 wxwork/4.0";

    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Only its outbox is read, to find the text notices sent to the member.
     */
    @Autowired
    private WechatCronHelper host;
    /**
     * Used only to drop the cached level statistic before it is read.
     */
    @Autowired
    private SimpleRedisTemplate redis;

    /**
     * First eight characters of a random UUID. It is appended to material names, notes and mission
     * names so each test finds its own rows, and it is used on its own as an id that matches no
     * row in the not-found checks.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 8);
    private String admin;
    private String member;

    /**
     * Runs before every test, so each one starts signed in whatever order the tests run in.
     */
    @BeforeEach
    void signIn() {
        demoCorp();
        admin = adminCookie();
        member = memberCookie();
    }

    /**
     * Adds the WeCom user agent to the demo headers for the given cookie, then hands off to the
     * base class call; the type is null for GETs.
     */
    private JSONObject call(HttpMethod method, String url, String body, String cookie, MediaType type) {
        HttpHeaders headers = demoHeaders(cookie);
        headers.add(HttpHeaders.USER_AGENT, WEWORK);
        return call(method, url, body, type, headers);
    }

    private JSONObject get(String url) {
        return call(HttpMethod.GET, url, null, member, null);
    }

    /**
     * Sends the body form-encoded, as the member clue and SOP write endpoints here take form
     * fields.
     */
    private JSONObject post(String url, String form) {
        return call(HttpMethod.POST, url, form, member, MediaType.APPLICATION_FORM_URLENCODED);
    }

    /**
     * A customer's browser inside WeCom: redirects are read, not followed. The tenant goes in the appId header, as this
     * program doesn't serve the share link's /{app code}/ path prefix (nor does the OAuth redirect_uri keep the tenant).
     */
    private ResponseEntity<String> open(String url, String cookie) {
        // Builds a new client on each call whose connections don't follow redirects, so a 302
        // comes back to the test with its Location header instead of being chased to its target.
        TestRestTemplate browser = new TestRestTemplate(new RestTemplateBuilder().rootUri(rest.getRootUri())
                .requestFactory(() -> new SimpleClientHttpRequestFactory() {
                    @Override
                    protected void prepareConnection(HttpURLConnection connection, String method) throws IOException {
                        super.prepareConnection(connection, method);
                        // Without this, HttpURLConnection follows the 302 itself, and the checks
                        // on status and Location would only see the final page.
                        connection.setInstanceFollowRedirects(false);
                    }
                }));
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.USER_AGENT, WEWORK);
        headers.add("appId", "demo");
        if (cookie != null) {
            headers.add(HttpHeaders.COOKIE, cookie);
        }
        return browser.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    /**
     * Polls probe every 200 ms until it reaches expected, and fails once twenty seconds have
     * passed, reporting the last value read. For example, with expected 2 and a probe answering 1
     * and then 2, it sleeps once and returns on the second read.
     */
    private static void await(IntSupplier probe, int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (probe.getAsInt() < expected) {
            // The deadline is checked before each sleep, so a probe that never reaches the target
            // fails after about 20 s plus one sleep instead of hanging.
            assertTrue(System.currentTimeMillis() < end, "expected " + expected + ", got " + probe.getAsInt());
            Thread.sleep(200);
        }
    }

    /** The admin's article, shared by zhangsan and opened through WeCom OAuth by 王五 and 赵六; answers the share source id. */
    private String articleVisitedByTwoCustomers() throws InterruptedException {
        // The tag in the article name makes the notice texts and action contents checked later
        // unique to this test.
        String material = call(HttpMethod.POST, "/api/admin/v1/material/add", "{\"type\":\"article\",\"name\":\"线索文章" + tag
                + "\",\"content\":\"正文\",\"link\":\"http://x/a\"}", admin, MediaType.APPLICATION_JSON).getJSONObject("data").getString("id");
        // The member asks for a share source of that material; its shareUrl carries the source id
        // after from2=.
        String shareUrl = get("/api/v1/customer-clue-source/get?materialType=article&materialId=" + material)
                .getJSONObject("data").getString("shareUrl");
        // Keeps only the path from /customer-clue/article on, dropping whatever comes before it,
        // because open sends paths relative to the test server.
        String article = shareUrl.substring(shareUrl.indexOf("/customer-clue/article"));
        // from2= is six characters long, so +6 starts right after the equals sign and the rest of
        // the string is the source id. For ...&from2=abc this gives abc, which holds only while
        // from2 is the last parameter.
        String source = article.substring(article.indexOf("from2=") + 6);

        // without a session the customer is sent to WeCom OAuth, which brings him back with his code
        ResponseEntity<String> toOAuth = open(article, null);
        assertEquals(302, toOAuth.getStatusCodeValue());
        // The Location is URL-decoded so that the redirect_uri inside it, which holds the article
        // path, can be matched as plain text.
        String location = URLDecoder.decode(toOAuth.getHeaders().getLocation().toString(), StandardCharsets.UTF_8);
        assertTrue(location.contains("appid=wwstandin0001") && location.contains(article), location);
        // one after the other: two visits of one article at the same moment can deadlock on its counters, losing one
        int visits = 0;
        for (String customer : new String[] {"wmcustomer001", "wmcustomer002"}) {
            // Appending code= is the return leg of the OAuth redirect, carrying this customer's
            // code.
            ResponseEntity<String> page = open(article + "&code=" + customer, null);
            assertEquals(302, page.getStatusCodeValue());
            // Once the visit is taken, the customer is sent on to the article detail page with the
            // material id and the same source id.
            assertTrue(page.getHeaders().getLocation().toString().endsWith("/scrm/POUND/scrmClue/article/detail?id=" + material
                    + "&from2=" + source), page.getHeaders().getLocation().toString());
            // The visit row may appear only after the reply, so the loop waits for the action
            // count of this source to reach 1 and then 2; ++visits raises the target before each
            // wait.
            await(() -> jdbc.queryForObject("SELECT COUNT(*) FROM scrm_customer_clue_source_action WHERE customer_clue_source_id = ?",
                    Integer.class, source), ++visits);
        }
        return source;
    }

    /** Each visit is recorded on the share source and its article, and zhangsan is told who read it. */
    @Test
    void customerOpensSharedArticle() throws InterruptedException {
        String source = articleVisitedByTwoCustomers();

        // Both counters read 2, one per customer. The material counter is reached by joining the
        // share source to its material_id.
        assertEquals(2, jdbc.queryForObject("SELECT visit_quantity FROM scrm_customer_clue_source_data WHERE id = ?", Integer.class, source));
        assertEquals(2, jdbc.queryForObject("SELECT d.visit_quantity FROM scrm_customer_clue_material_data d"
                + " JOIN scrm_customer_clue_source s ON s.material_id = d.id WHERE s.id = ?", Integer.class, source));
        // Each notice starts with the reader's name and the tagged title, so the filter counts
        // only this test's notices even when the outbox holds others; await needs at least one for
        // each reader.
        for (String reader : new String[] {"王五浏览了《线索文章" + tag, "赵六浏览了《线索文章" + tag}) {
            await(() -> (int) host.getOutbox().stream().filter(m -> "zhangsan".equals(m.getToUser()) && m.getText() != null
                    && m.getText().getContent().startsWith(reader)).count(), 1);
        }
        // A source id made only of the tag matches no share source, so the reply is a parameter
        // error instead of a redirect.
        ResponseEntity<String> unknown = open("/customer-clue/article?id=x&from2=" + tag + "&code=wmcustomer001", null);
        assertEquals("参数错误", JSON.parseObject(unknown.getBody()).getString("message"));
    }

    /** The member zhangsan lists the clues of his readers, follows one up with notes, fills in its profile and reads its actions. */
    @Test
    void memberWorksHisClues() throws InterruptedException {
        String source = articleVisitedByTwoCustomers();
        // The clue for 王五 is picked by its appellation from up to 50 of the member's clues, and 赵六
        // must be on the same list.
        JSONArray clues = get("/api/v1/customer-clue/page?pageSize=50").getJSONObject("data").getJSONArray("list");
        JSONObject clue = clues.stream().map(JSONObject.class::cast).filter(c -> "王五".equals(c.getString("appellation")))
                .findFirst().orElseThrow(() -> new AssertionError(clues.toJSONString()));
        assertTrue(clues.stream().map(JSONObject.class::cast).anyMatch(c -> "赵六".equals(c.getString("appellation"))));
        String id = clue.getString("id");
        // Ordering by mostVisit is accepted and lists the new level-1 clues, while newest is
        // refused with a sort error.
        assertFalse(get("/api/v1/customer-clue/page-by-level?orderBy=mostVisit&level=1").getJSONObject("data").getJSONArray("list").isEmpty());
        assertEquals("排序非法", get("/api/v1/customer-clue/page-by-level?orderBy=newest&level=1").getString("message"));

        assertEquals("创建成功", post("/api/v1/customer-clue-follow/insert", "customerClueId=" + id + "&content=电话沟通" + tag).getString("data"));
        assertEquals("创建成功", post("/api/v1/customer-clue-follow/insert", "customerClueId=" + id + "&content=约见" + tag).getString("data"));
        // Two notes with content are accepted; an empty content is refused.
        assertEquals("内容非法", post("/api/v1/customer-clue-follow/insert", "customerClueId=" + id + "&content=").getString("message"));
        // A follow-up note turns the clue's followStatus into follow.
        assertEquals("follow", get("/api/v1/customer-clue/get?id=" + id).getJSONObject("data").getString("followStatus"));
        JSONArray notes = get("/api/v1/customer-clue-follow/page?pageSize=50&customerClueId=" + id).getJSONObject("data").getJSONArray("list");
        // The second note is found by its tagged content, because the list may hold other notes of
        // this clue.
        String note = notes.stream().map(JSONObject.class::cast).filter(n -> ("约见" + tag).equals(n.getString("content")))
                .findFirst().orElseThrow(() -> new AssertionError(notes.toJSONString())).getString("id");
        assertEquals("修改成功", post("/api/v1/customer-clue-follow/update", "id=" + note + "&content=改期" + tag).getString("data"));
        assertEquals("修改成功", post("/api/v1/customer-clue-follow/delete", "id=" + note).getString("data"));
        // Delete only flags the note: the row is still found with is_deleted 1 and with the
        // content set by the update just before it.
        assertEquals(1, jdbc.queryForObject("SELECT is_deleted FROM scrm_customer_clue_follow WHERE id = ? AND content = ?",
                Integer.class, note, "改期" + tag));

        assertEquals("修改成功", post("/api/v1/customer-clue-profile/update", "customerClueId=" + id + "&phone=13800000009&company=某公司")
                .getString("data"));
        assertEquals("某公司", get("/api/v1/customer-clue-profile/get?customerClueId=" + id).getJSONObject("data").getString("company"));
        // A clue id made only of the tag has no profile, so the update is refused.
        assertEquals("该客户线索资料不存在", post("/api/v1/customer-clue-profile/update", "customerClueId=" + tag).getString("message"));

        JSONArray actions = get("/api/v1/customer-clue-action/page?pageSize=50&customerClueId=" + id).getJSONObject("data").getJSONArray("list");
        assertTrue(actions.stream().map(JSONObject.class::cast).anyMatch(a -> a.getString("content").equals("浏览了企微成员 张三 分享的推文《线索文章"
                + tag + "》")), actions.toJSONString());
        JSONArray interests = get("/api/v1/customer-clue-action/most-interested-material-list?customerClueId=" + id)
                .getJSONObject("data").getJSONArray("list");
        assertFalse(interests.isEmpty());
        // The stored action row ties this clue to the share source it came through.
        assertEquals(source, jdbc.queryForObject("SELECT customer_clue_source_id FROM scrm_customer_clue_source_action"
                + " WHERE customer_clue_id = ? AND customer_clue_source_id = ?", String.class, id, source));
    }

    /** Another member (lisi) gets nothing of a clue zhangsan brought in, and changes nothing of it; nor does a caller without a session. */
    @Test
    void memberKeepsToHisOwnClues() throws InterruptedException {
        articleVisitedByTwoCustomers();
        // Any one clue of the member's own serves, so a page of one is enough.
        String id = get("/api/v1/customer-clue/page?pageSize=1").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id");
        // lisi is added alongside zhangsan before he signs in through the H5 login, whose
        // Set-Cookie gives his session.
        call(HttpMethod.POST, "/api/admin/v1/sysUser/add?userIds=zhangsan,lisi", null, admin, null);
        // Only the name=value part before the first semicolon of Set-Cookie is kept as the cookie.
        String lisi = rest.postForEntity("/api/v1/crop/authorize/login?appId=demo&code=lisi", null, String.class)
                .getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
        // Called again with zhangsan alone once lisi's cookie has been taken.
        call(HttpMethod.POST, "/api/admin/v1/sysUser/add?userIds=zhangsan", null, admin, null);

        MediaType form = MediaType.APPLICATION_FORM_URLENCODED;
        // Each read or write by lisi on the clue, its notes, profile and actions gets the same
        // not-found message, so another member's clue looks absent rather than forbidden.
        String none = "该客户线索不存在";
        assertEquals(none, call(HttpMethod.GET, "/api/v1/customer-clue/get?id=" + id, null, lisi, null).getString("message"));
        assertEquals(none, call(HttpMethod.POST, "/api/v1/customer-clue/update-follow-status", "id=" + id, lisi, form).getString("message"));
        assertEquals(none, call(HttpMethod.GET, "/api/v1/customer-clue-follow/page?customerClueId=" + id, null, lisi, null).getString("message"));
        assertEquals(none, call(HttpMethod.POST, "/api/v1/customer-clue-follow/insert", "customerClueId=" + id + "&content=约见", lisi, form)
                .getString("message"));
        assertEquals(none, call(HttpMethod.GET, "/api/v1/customer-clue-profile/get?customerClueId=" + id, null, lisi, null).getString("message"));
        assertEquals(none, call(HttpMethod.POST, "/api/v1/customer-clue-profile/update", "customerClueId=" + id + "&company=某公司", lisi, form)
                .getString("message"));
        assertEquals(none, call(HttpMethod.GET, "/api/v1/customer-clue-action/page?customerClueId=" + id, null, lisi, null).getString("message"));
        // zhangsan adds a note so that lisi is tried on a note that exists; it is found again by
        // its tagged content.
        assertEquals("创建成功", post("/api/v1/customer-clue-follow/insert", "customerClueId=" + id + "&content=回访" + tag).getString("data"));
        String note = jdbc.queryForObject("SELECT id FROM scrm_customer_clue_follow WHERE content = ?", String.class, "回访" + tag);
        assertEquals("该跟进记录不存在", call(HttpMethod.POST, "/api/v1/customer-clue-follow/update", "id=" + note + "&content=改期", lisi, form)
                .getString("message"));
        assertEquals("该跟进记录不存在", call(HttpMethod.POST, "/api/v1/customer-clue-follow/delete", "id=" + note, lisi, form).getString("message"));
        // Without a cookie, the call is rejected with code 40101.
        assertEquals(40101, call(HttpMethod.GET, "/api/v1/customer-clue-action/most-interested-material-list?customerClueId=" + id, null, null, demoHeaders(null))
                .getIntValue("code"));
    }

    /** The visits count in zhangsan's figures of today, in total, and at the first level of his share chains. */
    @Test
    void memberReadsHisClueStatistics() throws InterruptedException {
        // Both figures are read before the visits so the checks compare differences; the tables
        // may already hold visits from other tests.
        int today = get("/api/v1/customer-clue-source-data/today").getJSONObject("data").getIntValue("visitQuantity");
        int total = get("/api/v1/customer-clue-source-data/total").getJSONObject("data").getIntValue("visitQuantity");
        articleVisitedByTwoCustomers();

        assertEquals(today + 2, get("/api/v1/customer-clue-source-data/today").getJSONObject("data").getIntValue("visitQuantity"));
        assertEquals(total + 2, get("/api/v1/customer-clue-source-data/total").getJSONObject("data").getIntValue("visitQuantity"));
        // The range spans three days and the list has one entry per day, even with no visits in
        // it.
        JSONArray days = get("/api/v1/customer-clue-source-data/list?startDay=2026-12-01&endDay=2026-12-03").getJSONArray("data");
        assertEquals(3, days.size(), days.toJSONString());
        // An empty start day is refused.
        assertEquals("开始日期非法", get("/api/v1/customer-clue-source-data/list?startDay=&endDay=2026-12-03").getString("message"));

        // the level figures are kept ten minutes; drop an earlier one so they are counted now
        String userId = jdbc.queryForObject("SELECT id FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan' AND is_deleted = 0",
                String.class);
        // The cache key is a fixed prefix plus the member's wx_crop_user row id, looked up just
        // above.
        redis.delete("customer-clue-source-action-data-statistic-" + userId);
        JSONObject statistic = get("/api/v1/customer-clue-action-data/statistic").getJSONObject("data");
        // Every visit to the member's own shares counts at level 1, so the figure equals the total
        // read before plus the two new visits.
        assertEquals(total + 2, statistic.getIntValue("visitQuantity1"), statistic.toJSONString());
    }

    /** The to-do list of zhangsan of published SOP missions: counted, listed, done per customer, ignored. */
    @Test
    void memberWorksThroughHisSopMissions() {
        // Snapshot of the counts per mission type. The later checks compare against it, so
        // missions of other runs don't affect them.
        JSONObject before = get("/api/v1/sop-mission/count").getJSONObject("data");
        for (String type : new String[] {"group-send", "moments"}) {
            // Creates a template of each type for zhangsan, with an empty customer search
            // condition and one text material, then finds it by its tagged name and publishes it.
            call(HttpMethod.POST, "/api/admin/v1/sop-mission-template/" + type + "/insert", "{\"name\":\"" + type + tag + "\","
                    + "\"startTime\":\"2026-12-19 09:00:00\",\"endTime\":\"2026-12-20 18:00:00\",\"targetCustomerSearchCondition\":\"{}\","
                    + "\"materials\":[{\"type\":\"text\",\"content\":\"今日推送\"}],\"users\":[{\"wxUserId\":\"zhangsan\"}]}",
                    admin, MediaType.APPLICATION_JSON);
            String template = jdbc.queryForObject("SELECT id FROM sop_mission_template WHERE app_id = 'demo' AND name = ?", String.class, type + tag);
            assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/sop-mission-template/" + type + "/publish", "id=" + template,
                    admin, MediaType.APPLICATION_FORM_URLENCODED).getIntValue("code"));
        }
        // Each publish adds one mission of its type to the member's counts.
        JSONObject count = get("/api/v1/sop-mission/count").getJSONObject("data");
        assertEquals(before.getIntValue("group-send") + 1, count.getIntValue("group-send"));
        assertEquals(before.getIntValue("moments") + 1, count.getIntValue("moments"));

        JSONArray sends = get("/api/v1/sop-mission/group-send/page?status=ongoing&pageSize=200").getJSONObject("data").getJSONArray("list");
        JSONObject send = sends.stream().map(JSONObject.class::cast).filter(m -> ("group-send" + tag).equals(m.getString("name")))
                .findFirst().orElseThrow(() -> new AssertionError(sends.toJSONString()));
        assertEquals("今日推送", send.getJSONArray("materials").getJSONObject(0).getString("content"));
        JSONArray customers = send.getJSONArray("customers");
        assertFalse(customers.isEmpty());
        // A tag as unit id matches no customer unit and is refused.
        assertEquals("该客户任务不存在或已被删除", post("/api/v1/sop-mission/group-send/finish-unit", "id=" + tag).getString("message"));
        // Finishes each customer unit in turn; after the last one, the mission row itself reads
        // finished.
        for (Object customer : customers) {
            assertEquals("该客户的任务已完成", post("/api/v1/sop-mission/group-send/finish-unit", "id=" + ((JSONObject) customer).getString("id"))
                    .getString("data"));
        }
        // A unit that is already finished cannot be finished again.
        assertEquals("只有进行中的任务才能完成", post("/api/v1/sop-mission/group-send/finish-unit",
                "id=" + customers.getJSONObject(0).getString("id")).getString("message"));
        assertEquals("finished", jdbc.queryForObject("SELECT status FROM scrm_sop_mission WHERE id = ?", String.class, send.getString("id")));

        JSONArray moments = get("/api/v1/sop-mission/moments/page?status=ongoing&pageSize=200").getJSONObject("data").getJSONArray("list");
        String moment = moments.stream().map(JSONObject.class::cast).filter(m -> ("moments" + tag).equals(m.getString("name")))
                .findFirst().orElseThrow(() -> new AssertionError(moments.toJSONString())).getString("id");
        // Ignoring the moments mission takes it out of the ongoing state, so finishing it
        // afterwards is refused.
        assertEquals("任务已忽略", post("/api/v1/sop-mission/moments/ignore", "id=" + moment).getString("data"));
        assertEquals("只有进行中的任务才能完成", post("/api/v1/sop-mission/moments/finish", "id=" + moment).getString("message"));
        assertEquals("该任务不存在或已被删除", post("/api/v1/sop-mission/moments/finish", "id=" + tag).getString("message"));
        // With the group-send mission finished and the moments mission ignored, the counts are
        // back to the snapshot taken before publishing.
        assertEquals(before, get("/api/v1/sop-mission/count").getJSONObject("data"));
    }
}
