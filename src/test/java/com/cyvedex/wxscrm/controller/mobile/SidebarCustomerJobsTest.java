/*
 * Runs the sidebar endpoints as the member zhangsan against two customers seeded for each test,
 * checking the answers and the rows they write. Before each test, the admin logs in and registers
 * zhangsan as a system user, then zhangsan signs in through the authorize endpoint, and the
 * Set-Cookie values become the admin and member sessions. A random 8-character key suffixes the
 * seeded ids and names, so rows from other runs do not match. The helpers build on each other:
 * call checks HTTP 200 and parses the JSON, ok checks code 20000 and unwraps data, refused checks
 * code 50000 and returns the message, and get, form and json send as the member.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import java.time.LocalDate;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sidebar jobs of the member zhangsan (WeCom member session) on two customers of his made here: profile,
 * my customers, personal tags, behaviour-tag scoring, life-cycle stage, daily follow-up list,
 * follow-up records, ranking, assignment list, orders.
 */
class SidebarCustomerJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Gives access to the tags the host holds for a customer, used to check that scoring pushed a
     * WeCom tag.
     */
    @Autowired
    private WechatCronHelper host;
    private String admin;
    private String member;
    private String key;
    private String a;
    private String b;

    /**
     * Keeps only the name=value part of the first Set-Cookie header and drops attributes such as
     * Path. A response without that header makes this throw a NullPointerException.
     */
    private static String cookie(ResponseEntity<String> answer) {
        return answer.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
    }

    /**
     * Posts the admin credentials as a form and answers the cookie the server sets. When a session
     * cookie is given, the login happens inside that session, which is how personalTagsOnACustomer
     * gets one session holding both logins.
     */
    private String adminLogin(String session) {
        HttpHeaders form = new HttpHeaders();
        form.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        if (session != null) {
            form.add(HttpHeaders.COOKIE, session);
        }
        ResponseEntity<String> login = rest.postForEntity("/api/v1/scrm/account/login",
                new HttpEntity<>("appId=demo&username=admin&password=123456", form), String.class);
        return cookie(login);
    }

    @BeforeEach
    void setUp() {
        demoCorp();
        admin = adminLogin(null);
        // Adds zhangsan as a system user through the admin API. The authorize login that follows
        // uses code=zhangsan to open his member session.
        call(HttpMethod.POST, "/api/admin/v1/sysUser/add?userIds=zhangsan", null, null, admin);
        member = cookie(rest.postForEntity("/api/v1/crop/authorize/login?code=zhangsan&appId=demo", null, String.class));
        // First 8 hex characters of a UUID with its dashes removed, e.g. "3f9a1c0b".
        key = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        a = customer("甲" + key);
        b = customer("乙" + key);
    }

    /** A customer of zhangsan, added two days ago; answers its id (its external user id is "wm" + id). */
    private String customer(String name) {
        String id = UUID.randomUUID().toString().replace("-", "");
        // Epoch seconds two days back: 2 × 86400 = 172800 seconds are subtracted from the current
        // second.
        long addedAt = System.currentTimeMillis() / 1000 - 2 * 86400;
        jdbc.update("INSERT INTO scrm_customer (id, app_id, name, type, gender, status, is_deleted) VALUES (?, 'demo', ?, 1, 1, 1, 0)", id, name);
        // The WeCom customer and its follow-user row share the customer's id and addedAt, and both
        // name zhangsan as the following user. The follow-user row gets its own random id.
        jdbc.update("INSERT INTO wx_crop_customer (id, app_id, crop_app_id, external_user_id, name, type, gender, user_id, create_at, is_deleted)"
                + " VALUES (?, 'demo', 'wwstandin0001', ?, ?, 1, 1, 'zhangsan', ?, 0)", id, "wm" + id, name, addedAt);
        jdbc.update("INSERT INTO wx_crop_customer_follow_user (id, app_id, crop_app_id, customer_id, external_user_id, user_id, create_at, status, is_deleted)"
                + " VALUES (?, 'demo', 'wwstandin0001', ?, ?, 'zhangsan', ?, 'normal', 0)", UUID.randomUUID().toString(), id, "wm" + id, addedAt);
        return id;
    }

    private JSONObject call(HttpMethod method, String url, String body, MediaType type, String session) {
        ResponseEntity<String> answer = exchange(method, url, body, type, demoHeaders(session));
        // Checks the HTTP status first and puts the body in the failure message, so business codes
        // are only ever read from a 200 answer.
        assertEquals(200, answer.getStatusCodeValue(), answer.getBody());
        return JSON.parseObject(answer.getBody());
    }

    private Object ok(JSONObject answer) {
        // 20000 is the success code. data is returned as an Object, so each caller casts it to the
        // JSONObject, JSONArray or value it expects.
        assertEquals(20000, answer.getIntValue("code"), answer.toJSONString());
        return answer.get("data");
    }

    private Object get(String url) {
        return ok(call(HttpMethod.GET, url, null, null, member));
    }

    private Object form(String url, String body) {
        return ok(call(HttpMethod.POST, url, body, MediaType.APPLICATION_FORM_URLENCODED, member));
    }

    private Object json(String url, String body) {
        return ok(call(HttpMethod.POST, url, body, MediaType.APPLICATION_JSON, member));
    }

    private String refused(HttpMethod method, String url, String body, MediaType type) {
        JSONObject answer = call(method, url, body, type, member);
        // 50000 is the refusal code; the tests compare the message that comes with it.
        assertEquals(50000, answer.getIntValue("code"), answer.toJSONString());
        return answer.getString("message");
    }

    private String column(String sql, Object... args) {
        // queryForObject throws unless exactly one row matches, so every use of this helper also
        // checks that the row is unique.
        return jdbc.queryForObject(sql, String.class, args);
    }

    /** The customer in the chat, his custom fields and remarks, the categories, a re-sync from the host. */
    @Test
    void customerProfileInTheChat() {
        // Looks up the customer by external id "wm" + a in zhangsan's chat. The follow-user row
        // seeded in customer() is what fills followUserList.
        JSONObject profile = (JSONObject) get("/api/v1/customer/getByExternalUserId?id=wm" + a + "&wxUserId=zhangsan");
        assertEquals("甲" + key, profile.getString("name"));
        assertEquals("zhangsan", profile.getJSONArray("followUserList").getJSONObject(0).getString("userId"));
        assertEquals("该客户不存在", refused(HttpMethod.GET, "/api/v1/customer/getByExternalUserId?id=wmnobody", null, null));

        String field = "f" + key;
        // An enabled custom field named with the key, so the value saved below can be found and
        // read back.
        jdbc.update("INSERT INTO scrm_customer_external_profile (id, app_id, name, is_enabled, sequence, is_immutable, is_deleted)"
                + " VALUES (?, 'demo', ?, 1, 1, 0, 0)", field, "生日" + key);
        json("/api/v1/customer/saveExternalProfile", "{\"id\":\"" + a + "\",\"externalProfileList\":[{\"id\":\"" + field
                + "\",\"name\":\"生日" + key + "\",\"value\":\"5月1日\"}]}");
        // An entry without its field id is refused.
        assertEquals("客户拓展字段ID不能为空", refused(HttpMethod.POST, "/api/v1/customer/saveExternalProfile",
                "{\"id\":\"" + a + "\",\"externalProfileList\":[{\"name\":\"x\"}]}", MediaType.APPLICATION_JSON));
        json("/api/v1/customer/update", "{\"id\":\"" + b + "\",\"name\":\"乙" + key + "\",\"remarks\":\"老客户\"}");
        // b's remarks are read back from the scrm_customer row that customer() created.
        assertEquals("老客户", column("SELECT remarks FROM scrm_customer WHERE id = ?", b));

        JSONObject detail = (JSONObject) get("/api/v1/customer/get?id=" + a);
        assertEquals("5月1日", detail.getJSONArray("externalProfileList").getJSONObject(0).getString("value"));
        assertTrue(get("/api/v1/customer/listExternalProfile?id=" + a).toString().contains("5月1日"));
        get("/api/v1/customer-category/list");
        // Re-syncing wmcustomer001 from the host answers a customerId whose wx_crop_customer row
        // carries that external id.
        JSONObject refreshed = (JSONObject) form("/api/v1/customer/refreshByWxCustomerId", "customerId=wmcustomer001");
        assertEquals("wmcustomer001", column("SELECT external_user_id FROM wx_crop_customer WHERE id = ?", refreshed.getString("customerId")));
    }

    /** My customers, the colleagues who added one, his groups. */
    @Test
    void myCustomersAndPickers() {
        // type is required, as the refusal below shows. pageSize 1000 keeps both seeded customers
        // on the page.
        String mine = ((JSONObject) get("/api/v1/customer/myCustomer?type=scrm_customer&pageSize=1000")).getJSONArray("list").toJSONString();
        assertTrue(mine.contains(a) && mine.contains(b), mine);
        assertEquals("类型不能为空!", refused(HttpMethod.GET, "/api/v1/customer/myCustomer", null, null));
        // Only zhangsan's follow-user row was seeded for a, so he is the first colleague listed.
        JSONArray users = ((JSONObject) get("/api/v1/customer/userPage?id=" + a)).getJSONArray("list");
        assertEquals("zhangsan", users.getJSONObject(0).getString("userId"));
        // a was put in no group, so the group page total is 0.
        assertEquals(0, ((JSONObject) get("/api/v1/customer/groupPage?id=" + a)).getIntValue("total"));
    }

    /** Two personal tags put on a customer from the sidebar, then cleared through the admin-path controller. */
    @Test
    void personalTagsOnACustomer() {
        json("/api/v1/personalTag/add", "{\"name\":\"喝茶" + key + "\"}");
        json("/api/v1/personalTag/add", "{\"name\":\"跑步" + key + "\"}");
        assertEquals("名称不能为空", refused(HttpMethod.POST, "/api/v1/personalTag/add", "{}", MediaType.APPLICATION_JSON));
        // The names carry the key, so each lookup finds exactly the tag just added.
        String tea = column("SELECT id FROM scrm_personal_tag WHERE name = ?", "喝茶" + key);
        String run = column("SELECT id FROM scrm_personal_tag WHERE name = ?", "跑步" + key);
        // A tag owned by user 'other'. Both of zhangsan's attempts below fail with the same
        // message, and the row keeps user_id other and is_deleted 0.
        jdbc.update("INSERT INTO scrm_personal_tag (id, app_id, is_deleted, name, user_id) VALUES (?, 'demo', 0, '他人', 'other')", "pt" + key);
        assertEquals("操作失败", refused(HttpMethod.POST, "/api/v1/personalTag/delete", "id=pt" + key, MediaType.APPLICATION_FORM_URLENCODED));
        assertEquals("操作失败", refused(HttpMethod.POST, "/api/v1/personalTag/update", "{\"id\":\"pt" + key + "\",\"name\":\"改\"}",
                MediaType.APPLICATION_JSON));
        assertEquals("other 0", column("SELECT CONCAT(user_id, ' ', is_deleted) FROM scrm_personal_tag WHERE id = ?", "pt" + key));

        // Several tag ids are joined with '_' in one personalTagId parameter, here tea and run.
        assertEquals("设置成功", form("/api/v1/customerPersonalTag/save", "customerId=" + a + "&personalTagId=" + tea + "_" + run));
        assertEquals("客戶ID不能为空", refused(HttpMethod.POST, "/api/v1/customerPersonalTag/save", "customerId=&personalTagId=" + tea,
                MediaType.APPLICATION_FORM_URLENCODED));
        JSONArray tags = ((JSONObject) get("/api/v1/customerPersonalTag/list?id=" + a)).getJSONArray("personalTagList");
        // Counts the tags of this run that are checked for a; both must be checked.
        assertEquals(2, tags.stream().map(JSONObject.class::cast).filter(t -> t.getString("name").endsWith(key) && t.getBooleanValue("isCheck")).count(),
                tags.toJSONString());
        JSONArray ids = (JSONArray) get("/api/v1/customerBelongPersonalTag/listByCustomerId?customerId=" + a);
        assertTrue(ids.size() == 2 && ids.contains(tea) && ids.contains(run), ids.toJSONString());

        // Logs the admin into the member's existing session, so one cookie can reach the
        // admin-path controller.
        String both = adminLogin(member);
        ok(call(HttpMethod.POST, "/api/admin/v1/personalTag/saveBelongTag", "customerId=" + a + "&personalTagId=" + tea,
                MediaType.APPLICATION_FORM_URLENCODED, both));
        JSONArray listed = (JSONArray) ok(call(HttpMethod.GET, "/api/admin/v1/personalTag/list?customerId=" + a, null, null, both));
        // After the admin saves only tea, the test expects exactly one checked tag, so this save
        // replaces a's set instead of adding to it.
        assertEquals(1, listed.stream().map(JSONObject.class::cast).filter(t -> t.getBooleanValue("isCheck")).count(), listed.toJSONString());
    }

    /** The behaviour tags in the sidebar, and scoring a customer by a chosen script and by one tag. */
    @Test
    void behaviourTagScoring() {
        String group = "g" + key;
        jdbc.update("INSERT INTO scrm_behavior_tag_group (id, app_id, name, sequence, is_deleted) VALUES (?, 'demo', ?, 0, 0)", group, "意向" + key);
        // Tag h scores 10 and carries WeCom tag id eth+key; tag l scores 1 and carries etl+key.
        jdbc.update("INSERT INTO scrm_behavior_tag (id, app_id, group_id, name, score, sequence, wx_tag_id, is_deleted) VALUES"
                + " (?, 'demo', ?, '高', 10, 1, ?, 0), (?, 'demo', ?, '低', 1, 2, ?, 0)", "h" + key, group, "eth" + key, "l" + key, group, "etl" + key);
        jdbc.update("INSERT INTO scrm_speechcraft (id, app_id, type, name, content, is_deleted) VALUES (?, 'demo', 1, '问候', '您好', 0)", "s" + key);
        // Links speechcraft s to both tags with their scores, so scoring by that speechcraft
        // touches two tags.
        jdbc.update("INSERT INTO scrm_business_belong_behavior_tag (id, business_id, behavior_tag_id, score) VALUES (?, ?, ?, 10), (?, ?, ?, 1)",
                "bh" + key, "s" + key, "h" + key, "bl" + key, "s" + key, "l" + key);
        assertEquals(2, ((JSONObject) get("/api/v1/behaviorTagGroup/get?id=" + group)).getJSONArray("tagList").size());

        String customer = "customerId=wm" + a;
        // result 2 matches the two tags linked to the speechcraft.
        assertEquals(2, ((JSONObject) form("/api/v1/customerBelongBehaviorTag/addScoreBySpeechcraftId", customer + "&speechcraftId=s" + key))
                .getIntValue("result"));
        assertEquals("话术不存在", refused(HttpMethod.POST, "/api/v1/customerBelongBehaviorTag/addScoreBySpeechcraftId",
                customer + "&speechcraftId=nope", MediaType.APPLICATION_FORM_URLENCODED));
        form("/api/v1/customerBelongBehaviorTag/addScore", customer + "&behaviorTagId=h" + key + "&score=5");
        // h's score is 15: 10 from the speechcraft plus 5 from the direct addScore.
        assertEquals("15", column("SELECT score FROM scrm_customer_belong_behavior_tag WHERE customer_id = ? AND behavior_tag_id = ?", "wm" + a, "h" + key));
        // The host now holds h's WeCom tag eth+key on the customer wm+a.
        assertTrue(host.customerTags("zhangsan", "wm" + a).contains("eth" + key));
    }

    /** Two stages of a category made here, "new" with zhangsan as admin; answers {category, first, second}. */
    private String[] stages() {
        String category = "c" + key;
        jdbc.update("INSERT INTO scrm_customer_category (id, app_id, name, sort_number, is_default, is_deleted) VALUES (?, 'demo', ?, 1, 0, 0)", category, category);
        // Stage n (sort 1) names zhangsan in notice_admin, and stage d (sort 2) names no one. The
        // admin daily list below depends on this difference.
        jdbc.update("INSERT INTO scrm_customer_life_cycle (id, app_id, sort_no, cycle_name, notice_admin, category_id, is_deleted) VALUES"
                + " (?, 'demo', 1, '新客', 'zhangsan', ?, 0), (?, 'demo', 2, '成交', NULL, ?, 0)", "n" + key, category, "d" + key, category);
        return new String[] {category, "n" + key, "d" + key};
    }

    /** A customer put in a stage from the sidebar, then moved to the next. */
    @Test
    void lifeCycleStageFromTheSidebar() {
        String[] s = stages();
        String list = get("/api/v1/customer_life_cycle/list").toString();
        assertTrue(list.contains(s[1]) && list.contains(s[2]), list);
        assertTrue(get("/api/v1/customer-life-cycle/tree").toString().contains(s[1]));
        // Putting a first in n and then in d moves it, so the read below shows d, the later stage.
        json("/api/v1/customer_life_cycle/users", "{\"customerId\":\"" + a + "\",\"customerLifeCycleId\":\"" + s[1] + "\"}");
        json("/api/v1/customer_life_cycle/users", "{\"customerId\":\"" + a + "\",\"customerLifeCycleId\":\"" + s[2] + "\"}");
        assertEquals("客户id非法", refused(HttpMethod.POST, "/api/v1/customer_life_cycle/users",
                "{\"customerId\":\"nobody\",\"customerLifeCycleId\":\"" + s[1] + "\"}", MediaType.APPLICATION_JSON));
        JSONObject stage = (JSONObject) get("/api/v1/customer_life_cycle/users?id=" + a);
        assertEquals("成交", stage.getString("cycleName"));
        assertEquals(s[0], stage.getString("category"));
        // last_user_id records the member who made the last move.
        assertEquals("zhangsan", column("SELECT last_user_id FROM scrm_customer_life_cycle_to_user WHERE customer_id = ?", a));
    }

    /** Yesterday's follow-up list (as its scheduler builds it) seen by the member and by the stage admin. */
    @Test
    void dailyFollowUpList() {
        String[] s = stages();
        // Yesterday in yyyy-MM-dd form, the day under which both follow rows are filed.
        String yesterday = LocalDate.now().minusDays(1).toString();
        // a waits in stage n and b in stage d, both with zhangsan and no last follow time.
        jdbc.update("INSERT INTO scrm_customer_life_cycle_follow_daily (id, customer_id, life_cycle_id, follow_user_id, last_follow_time, day, app_id)"
                + " VALUES (?, ?, ?, 'zhangsan', NULL, ?, 'demo'), (?, ?, ?, 'zhangsan', NULL, ?, 'demo')",
                "da" + key, a, s[1], yesterday, "db" + key, b, s[2], yesterday);
        JSONArray mine = (JSONArray) get("/api/v1/life-cycle-daily-list/user?day=" + yesterday + "&categoryId=" + s[0]);
        // Two entries reach the member, and the first entry's list starts with customer a.
        assertEquals(2, mine.size());
        assertEquals(a, mine.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("customerId"));
        assertEquals("生命周期未配置", refused(HttpMethod.GET, "/api/v1/life-cycle-daily-list/user?day=" + yesterday + "&categoryId=none", null, null));
        JSONArray admin = (JSONArray) get("/api/v1/life-cycle-daily-list/admin?day=" + yesterday + "&categoryId=" + s[0]);
        // The admin view has a single entry, matching the one stage that names zhangsan in
        // notice_admin.
        assertEquals(1, admin.size());
        assertEquals(true, get("/api/v1/life-cycle-daily-list/is-admin"));
    }

    /** Follow-up records written, edited and deleted by the member; another member's are kept from him. */
    @Test
    void followUpRecords() {
        json("/api/v1/customerFollowRecord/add", "{\"customerId\":\"" + a + "\",\"content\":\"电话回访\"}");
        json("/api/v1/customerFollowRecord/add", "{\"customerId\":\"" + a + "\",\"content\":\"上门拜访\"}");
        JSONArray records = ((JSONObject) get("/api/v1/customerFollowRecord/page?customerId=" + a)).getJSONArray("list");
        assertEquals(2, records.size());
        // createBy shows the member's display name, not his user id.
        assertEquals("张三", records.getJSONObject(0).getString("createBy"));
        String id = records.getJSONObject(0).getString("id");
        json("/api/v1/customerFollowRecord/update", "{\"id\":\"" + id + "\",\"content\":\"已回访\"}");
        assertEquals("已回访", ((JSONObject) get("/api/v1/customerFollowRecord/get?id=" + id)).getString("content"));
        form("/api/v1/customerFollowRecord/delete", "id=" + id);
        assertEquals("该记录不存在", refused(HttpMethod.POST, "/api/v1/customerFollowRecord/delete", "id=nope", MediaType.APPLICATION_FORM_URLENCODED));
        // A record written by user 'someone' on the same customer; deleting it as zhangsan is
        // refused.
        jdbc.update("INSERT INTO scrm_customer_follow_record (id, app_id, customer_id, content, type, user_by, is_deleted) VALUES (?, 'demo', ?, 'x', 1, 'someone', 0)", "o" + key, a);
        assertEquals("该记录不属于您添加，不可删除", refused(HttpMethod.POST, "/api/v1/customerFollowRecord/delete", "id=o" + key,
                MediaType.APPLICATION_FORM_URLENCODED));
        // Adding records set last_follow_time on a's only follow-user row.
        assertTrue(column("SELECT last_follow_time FROM wx_crop_customer_follow_user WHERE customer_id = ?", a) != null);
    }

    /** Today's ranking of the customers who brought new ones through zhangsan, and those new customers. */
    @Test
    void myRanking() {
        String today = LocalDate.now().toString();
        // Two rows for today with wm+a as the referring customer. One brought wm+b; the other
        // brought wmnew+key, which has no customer row.
        jdbc.update("INSERT INTO scrm_customer_add_new_record (id, app_id, customer_id, external_user_id, user_id, day, is_new) VALUES"
                + " (?, 'demo', ?, ?, 'zhangsan', ?, 1), (?, 'demo', ?, ?, 'zhangsan', ?, 1)",
                "ra" + key, "wm" + b, "wm" + a, today, "rb" + key, "wmnew" + key, "wm" + a, today);
        JSONArray rank = (JSONArray) get("/api/v1/customerAddNewRank/getRank?type=day");
        // a's name appears with qty 2, one for each row above.
        assertTrue(rank.stream().map(JSONObject.class::cast).anyMatch(r -> ("甲" + key).equals(r.getString("custName")) && r.getIntValue("qty") == 2),
                rank.toJSONString());
        assertEquals("排行榜类型无效!", refused(HttpMethod.GET, "/api/v1/customerAddNewRank/getRank?type=year", null, null));
        JSONArray brought = ((JSONObject) get("/api/v1/customerAddNewRank/getNewCust?externalUserId=wm" + a)).getJSONArray("list");
        // The brought customer wm+b is answered under its row id b.
        assertEquals(b, brought.getJSONObject(0).getString("id"));
        // Removes the two rows this test added to today's ranking.
        jdbc.update("DELETE FROM scrm_customer_add_new_record WHERE id IN (?, ?)", "ra" + key, "rb" + key);
    }

    /** The member works through the list an admin assigned him, copying a mobile to add. */
    @Test
    void assignmentList() {
        // LIMIT 1 gives one id even if zhangsan has several live rows.
        String me = column("SELECT id FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan' AND is_deleted = 0 LIMIT 1");
        String friend = "fr" + key;
        // An assignment batch of two customers, given to zhangsan through the friend_user row
        // below.
        jdbc.update("INSERT INTO scrm_friend (id, app_id, create_time, is_deleted, name, quantity, friend_quantity, create_by) VALUES (?, 'demo', NOW(), 0, 'x.xls', 2, 0, '管理员')", friend);
        jdbc.update("INSERT INTO friend_user (id, friend_id, user_id) VALUES (?, ?, ?)", "fu" + key, friend, me);
        jdbc.update("INSERT INTO scrm_friend_customer (id, app_id, mobile, customer_name, user_id, friend_id, create_time) VALUES"
                + " (?, 'demo', '13900000001', '客户一', ?, ?, NOW()), (?, 'demo', '13900000002', '客户二', ?, ?, NOW())",
                "f1" + key, me, friend, "f2" + key, me, friend);
        // The first user row of the batch counts zhangsan's two assigned customers.
        assertEquals(2, ((JSONObject) get("/api/v1/friend/pageUser?friendId=" + friend)).getJSONArray("list").getJSONObject(0).getIntValue("customerQuantity"));
        JSONArray list = ((JSONObject) get("/api/v1/friend/pageCustomer?friendId=" + friend + "&userId=" + me)).getJSONArray("list");
        assertEquals(2, list.size());
        assertEquals("zhangsan", list.getJSONObject(0).getString("wxUserId"));
        // Copying one assigned customer marks it as copied.
        assertTrue(((JSONObject) get("/api/v1/friend/copyCustomer?id=f1" + key)).getBooleanValue("isCopied"));
        assertEquals("分配的客户不存在", refused(HttpMethod.GET, "/api/v1/friend/copyCustomer?id=nope", null, null));
    }

    /** The customer's orders, and binding two Taobao member names so that their orders count as his. */
    @Test
    void ordersAndTaobaoBinding() {
        // T1 and T2 carry only buyer names, while T3 points at a directly.
        jdbc.update("INSERT INTO scrm_order (id, app_id, create_time, is_deleted, order_no, buyer_member_name, customer_id) VALUES"
                + " (?, 'demo', NOW(), 0, 'T1', ?, NULL), (?, 'demo', NOW(), 0, 'T2', ?, NULL), (?, 'demo', NOW(), 0, 'T3', NULL, ?)",
                "o1" + key, "淘甲" + key, "o2" + key, "淘乙" + key, "o3" + key, a);
        // Before binding, only T3 counts for a.
        assertEquals(1, ((JSONObject) get("/api/v1/crop-order/page?customerId=" + a)).getIntValue("total"));
        assertEquals("客户非法", refused(HttpMethod.GET, "/api/v1/crop-order/page?customerId=", null, null));
        json("/api/v1/scrm_order/bind_taobao_member", "{\"customerId\":\"" + a + "\",\"memberName\":[\"淘甲" + key + "\",\"淘乙" + key + "\"]}");
        // A name with no orders comes back in the data list as the one that could not be bound.
        assertEquals("[\"无此人" + key + "\"]", json("/api/v1/scrm_order/bind_taobao_member",
                "{\"customerId\":\"" + a + "\",\"memberName\":[\"无此人" + key + "\"]}").toString());
        // After both names are bound, a has three orders: T1, T2 and T3.
        assertEquals(3, ((JSONArray) get("/api/v1/scrm_order/page?customerId=" + a)).size());
    }
}
