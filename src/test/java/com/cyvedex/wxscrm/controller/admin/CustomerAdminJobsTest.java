/*
 * Exercises the admin customer endpoints over HTTP as the demo admin, on two customers written
 * directly into the database before each scenario. setUp fills three tables per customer through
 * customer(), with zhangsan as the following member, then stores their ids in a and b. Requests go
 * through call(), which insists on HTTP 200 and parses the JSON. ok() then requires code 20000 and
 * returns "data", with form(), json() and get() choosing the method and content type, while
 * refused() compares only the message of an answer expected to be turned down. column() reads
 * single values back with JDBC to check what the endpoints persisted, and names built from
 * prefixes of a keep rows from separate runs apart.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Admin customer jobs over HTTP with the demo admin, on two customers made here. */
class CustomerAdminJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Carries the admin cookie set in setUp, and is sent with every request, including the raw
     * export call.
     */
    private final HttpHeaders session = new HttpHeaders();
    private String a;
    private String b;

    @BeforeEach
    void setUp() {
        demoCorp();
        session.set(HttpHeaders.COOKIE, adminCookie());
        // The two epoch-second values only go into create_at of the customer and follow-user rows,
        // and b's is 84600 seconds later than a's.
        a = customer("王五", 1797328800L);
        b = customer("赵六", 1797413400L);
    }

    /**
     * Writes one customer under a dash-less random UUID: the same id keys the scrm_customer row
     * and the wx_crop_customer row, the external user id is "wm" plus that id, and a follow-user
     * row ties it to zhangsan with status 'normal'. The returned id is what the endpoints take as
     * customerId.
     */
    private String customer(String name, long addedAt) {
        String id = UUID.randomUUID().toString().replace("-", "");
        jdbc.update("INSERT INTO scrm_customer (id, app_id, name, type, gender, status, is_deleted) VALUES (?, 'demo', ?, 1, 1, 1, 0)", id, name);
        jdbc.update("INSERT INTO wx_crop_customer (id, app_id, crop_app_id, external_user_id, name, type, gender, user_id, create_at, is_deleted)"
                + " VALUES (?, 'demo', 'wwstandin0001', ?, ?, 1, 1, 'zhangsan', ?, 0)", id, "wm" + id, name, addedAt);
        jdbc.update("INSERT INTO wx_crop_customer_follow_user (id, app_id, crop_app_id, customer_id, external_user_id, user_id, create_at, status, is_deleted)"
                + " VALUES (?, 'demo', 'wwstandin0001', ?, ?, 'zhangsan', ?, 'normal', 0)", UUID.randomUUID().toString().replace("-", ""), id, "wm" + id, addedAt);
        return id;
    }

    /**
     * Refusals also arrive as HTTP 200 with their verdict in the body, so only a transport-level
     * failure trips the status assertion, with the body shown as the failure message.
     */
    private JSONObject call(HttpMethod method, String url, String body, MediaType type) {
        ResponseEntity<String> answer = exchange(method, url, body, type, session);
        assertEquals(200, answer.getStatusCodeValue(), answer.getBody());
        return JSON.parseObject(answer.getBody());
    }

    private Object ok(HttpMethod method, String url, String body, MediaType type) {
        JSONObject json = call(method, url, body, type);
        assertEquals(20000, json.getIntValue("code"), json.toJSONString());
        return json.get("data");
    }

    private Object form(String url, String body) {
        return ok(HttpMethod.POST, url, body, MediaType.APPLICATION_FORM_URLENCODED);
    }

    private Object json(String url, String body) {
        return ok(HttpMethod.POST, url, body, MediaType.APPLICATION_JSON);
    }

    private Object get(String url) {
        return ok(HttpMethod.GET, url, null, null);
    }

    /**
     * Checks only the message text, so the answer's code is not asserted here.
     */
    private void refused(String url, String body, MediaType type, String message) {
        JSONObject json = call(HttpMethod.POST, url, body, type);
        assertEquals(message, json.getString("message"), json.toJSONString());
    }

    /**
     * queryForObject throws when the query returns zero rows or more than one, so each lookup has
     * to match exactly one row.
     */
    private String column(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    /** The customer list, detail (each profile field once, not the shared template too) and remark edit. */
    @Test
    void customerListDetailAndRemarks() {
        String field = "生日" + a.substring(0, 6);
        // Inserts a 'default' template and a demo copy that points to it through
        // default_profile_id, so the detail and listExternalProfile have to list the field once
        // and not once per row.
        jdbc.update("INSERT INTO scrm_customer_external_profile (id, app_id, name, is_enabled, sequence, is_immutable, is_deleted, default_profile_id)"
                + " VALUES (?, 'default', ?, 1, 1, 0, 0, NULL), (?, 'demo', ?, 1, 1, 0, 0, ?)", "d" + a, field, "c" + a, field, "d" + a);
        // pageSize 1000 makes both fresh customers fit on the first page even with many rows from
        // earlier runs.
        JSONObject page = (JSONObject) get("/api/admin/v1/customer/page?pageSize=1000");
        String ids = page.getJSONArray("list").toJSONString();
        assertTrue(ids.contains(a) && ids.contains(b), ids);
        form("/api/admin/v1/customer/updateRemarks", "id=" + a + "&remarks=老客户");
        // An empty remark is refused and leaves the earlier remark, which the detail then shows.
        refused("/api/admin/v1/customer/updateRemarks", "id=" + a + "&remarks=", MediaType.APPLICATION_FORM_URLENCODED, "备注不能为空");
        JSONObject detail = (JSONObject) get("/api/admin/v1/customer/get?id=" + a);
        assertEquals("老客户", detail.getString("remarks"));
        // The member set in customer() comes back in the detail as the member's display name.
        assertEquals("张三", detail.getString("userName"));
        assertEquals(1, detail.getJSONArray("externalProfileList").stream().filter(p -> field.equals(((JSONObject) p).getString("name"))).count());
        assertEquals(1, ((JSONArray) get("/api/admin/v1/customer/listExternalProfile?id=" + a)).stream()
                .filter(p -> field.equals(((JSONObject) p).getString("name"))).count());
    }

    /** Categories made, set on customers, and a deleted one hands its customers to the default. */
    @Test
    void categoriesAndTheirCustomers() {
        get("/api/admin/v1/customer-categor/page");
        // LIMIT 1 keeps queryForObject from throwing if the demo tenant has more than one default
        // category.
        String defaultId = column("SELECT id FROM scrm_customer_category WHERE app_id = 'demo' AND is_default = 1 AND is_deleted = 0 LIMIT 1");
        String name = "VIP" + a.substring(0, 6);
        form("/api/admin/v1/customer-category/insert", "name=" + name + "&icon=a.png&sortNumber=5");
        // A non-numeric sortNumber is refused with a message, not by a binding error.
        refused("/api/admin/v1/customer-category/insert", "name=X&sortNumber=abc", MediaType.APPLICATION_FORM_URLENCODED, "序号非法");
        String vip = column("SELECT id FROM scrm_customer_category WHERE name = ?", name);
        // customerId takes a comma-separated list here, while other endpoints in this class join
        // ids with underscores.
        form("/api/admin/v1/customer/updateCategory", "categoryId=" + vip + "&customerId=" + a + "," + b);
        assertEquals(vip, column("SELECT category_id FROM scrm_customer WHERE id = ?", b));
        form("/api/admin/v1/customer-category/delete", "id=" + vip);
        // Deleting a category moves its customers to the default one; a is checked, having been
        // moved together with b.
        assertEquals(defaultId, column("SELECT category_id FROM scrm_customer WHERE id = ?", a));
        refused("/api/admin/v1/customer-category/delete", "id=" + defaultId, MediaType.APPLICATION_FORM_URLENCODED, "默认分类不可删除");
    }

    /** A group gets two customers, lists them, and can't be deleted while used. */
    @Test
    void groupsAndTheirCustomers() {
        String name = "G" + a.substring(0, 6);
        json("/api/admin/v1/customerGroup/add", "{\"name\":\"" + name + "\",\"sequence\":1}");
        String group = column("SELECT id FROM scrm_customer_group WHERE name = ?", name);
        // pullCustomer takes underscore-joined ids and answers the number of customers it added.
        assertEquals(2, form("/api/admin/v1/customerGroup/pullCustomer", "groupId=" + group + "&customerIds=" + a + "_" + b));
        refused("/api/admin/v1/customerGroup/pullCustomer", "groupId=" + group + "&customerIds=", MediaType.APPLICATION_FORM_URLENCODED, "客户ID不能为空");
        assertEquals(2, ((JSONObject) get("/api/admin/v1/customerBelongGroup/pageCustomer?groupId=" + group)).getIntValue("total"));
        JSONArray listed = ((JSONObject) get("/api/admin/v1/customer/page?groupIds=" + group)).getJSONArray("list");
        // Each listed customer carries groupName as an array, here holding the single new group's
        // name.
        assertEquals("[\"" + name + "\"]", listed.getJSONObject(0).getJSONArray("groupName").toJSONString());
        refused("/api/admin/v1/customerGroup/delete", "id=" + group, MediaType.APPLICATION_FORM_URLENCODED, "该分组已使用，不可删除");
        // a customer named twice is put in a group once
        json("/api/admin/v1/customerGroup/add", "{\"name\":\"" + name + "2\",\"sequence\":2}");
        String twice = column("SELECT id FROM scrm_customer_group WHERE name = ?", name + "2");
        // The same id given twice counts once, so the answer is 1 and not 2.
        assertEquals(1, form("/api/admin/v1/customerGroup/pullCustomer", "groupId=" + twice + "&customerIds=" + a + "_" + a));
    }

    /** Stages, customers put in them (not twice), listed per stage and exported. */
    @Test
    void lifeCycleStagesAndExport() throws Exception {
        String category = "lc" + a.substring(0, 8);
        jdbc.update("INSERT INTO scrm_customer_category (id, app_id, name, sort_number, is_default, is_deleted) VALUES (?, 'demo', ?, 1, 0, 0)", category, category);
        json("/api/admin/v1/customer_life_cycle/add", "{\"cycleName\":\"新客" + a.substring(0, 4) + "\",\"categoryId\":\"" + category + "\",\"noticeAdmin\":\"zhangsan\"}");
        json("/api/admin/v1/customer_life_cycle/add", "{\"cycleName\":\"成交" + a.substring(0, 4) + "\",\"categoryId\":\"" + category + "\"}");
        // An empty cycleName is refused with the message checked here.
        refused("/api/admin/v1/customer_life_cycle/add", "{\"cycleName\":\"\",\"categoryId\":\"" + category + "\"}", MediaType.APPLICATION_JSON, "客户生命周期名称不能为null");
        JSONArray stages = ((JSONObject) get("/api/admin/v1/customer_life_cycle/list?categoryId=" + category)).getJSONArray("list");
        assertEquals(2, stages.size());
        // The first listed stage receives both customers, and the export's first sheet, named
        // after the first stage added, is expected to hold them.
        String first = stages.getJSONObject(0).getString("id");
        assertEquals(2, json("/api/admin/v1/customer_life_cycle/add_users", "[{\"customerId\":\"" + a + "\",\"customerLifeCycleId\":\"" + first
                + "\"},{\"customerId\":\"" + b + "\",\"customerLifeCycleId\":\"" + first + "\"}]"));
        // Adding a to the same stage again is refused with a message that starts with a's id.
        refused("/api/admin/v1/customer_life_cycle/add_users", "[{\"customerId\":\"" + a + "\",\"customerLifeCycleId\":\"" + first + "\"}]",
                MediaType.APPLICATION_JSON, a + "已重复添加");
        assertEquals("zhangsan", column("SELECT last_user_id FROM scrm_customer_life_cycle_to_user WHERE customer_id = ?", b));

        // The export is read as raw bytes with the session headers and parsed as an .xls workbook.
        ResponseEntity<byte[]> export = rest.exchange("/api/admin/v1/customer_life_cycle/export?categoryId=" + category,
                HttpMethod.GET, new HttpEntity<>(session), byte[].class);
        try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(export.getBody()))) {
            assertEquals("新客" + a.substring(0, 4), book.getSheetAt(0).getSheetName());
            // getLastRowNum is zero-based, so 2 means three rows on the sheet, one more than the
            // two customers added.
            assertEquals(2, book.getSheetAt(0).getLastRowNum());
        }
    }

    /** Follow-up records added, edited (keeping their tenant) and soft-deleted out of the list. */
    @Test
    void followRecords() {
        json("/api/admin/v1/customerFollowRecord/add", "{\"customerId\":\"" + a + "\",\"content\":\"打电话\"}");
        json("/api/admin/v1/customerFollowRecord/add", "{\"customerId\":\"" + a + "\",\"content\":\"面谈\"}");
        JSONArray list = ((JSONObject) get("/api/admin/v1/customerFollowRecord/page?customerId=" + a)).getJSONArray("list");
        assertEquals(2, list.size());
        // Item 1 is edited and item 0 deleted, so the single record left has to be the edited one
        // whatever order the page uses.
        String call = list.getJSONObject(1).getString("id");
        json("/api/admin/v1/customerFollowRecord/update", "{\"id\":\"" + call + "\",\"customerId\":\"" + a + "\",\"content\":\"回电\"}");
        // The update body carries no tenant, yet the stored row has to keep app_id 'demo'.
        assertEquals("demo", column("SELECT app_id FROM scrm_customer_follow_record WHERE id = ?", call));
        form("/api/admin/v1/customerFollowRecord/delete", "id=" + list.getJSONObject(0).getString("id"));
        refused("/api/admin/v1/customerFollowRecord/delete", "id=", MediaType.APPLICATION_FORM_URLENCODED, "ID不能为空");
        list = ((JSONObject) get("/api/admin/v1/customerFollowRecord/page?customerId=" + a)).getJSONArray("list");
        assertEquals(1, list.size());
        assertEquals("回电", list.getJSONObject(0).getString("content"));
        // Adding records has to set last_follow_time on the customer's follow-user row.
        assertNotEquals(null, column("SELECT last_follow_time FROM wx_crop_customer_follow_user WHERE customer_id = ?", a));
    }

    /** Corp tags and behaviour tags put on two customers at once, each once only; a customer's personal tags listed by their ids. */
    @Test
    void bulkTagging() {
        // Tag ids take the first 20 characters of a, so each run gets its own pair.
        String t1 = "t1" + a.substring(0, 20);
        String t2 = "t2" + a.substring(0, 20);
        for (String tag : new String[] {t1, t2}) {
            jdbc.update("INSERT INTO wx_crop_customer_tag (id, app_id, crop_app_id, group_id, name, is_deleted) VALUES (?, 'demo', 'wwstandin0001', 'j6', ?, 0)", tag, tag);
            // Each behaviour tag gets id "b" plus the corp tag id, score 10, and wx_tag_id
            // pointing at that corp tag.
            jdbc.update("INSERT INTO scrm_behavior_tag (id, app_id, group_id, name, score, wx_tag_id, is_deleted) VALUES (?, 'demo', 'j6', ?, 10, ?, 0)", "b" + tag, tag, tag);
        }
        form("/api/admin/v1/customer/addTagBatch", "customerId=" + a + "_" + b + "&cropTagId=" + t1 + "_" + t2);
        // t1 is sent again for both customers, so b must still end with exactly two belong-tag
        // rows.
        form("/api/admin/v1/customer/addTagBatch", "customerId=" + a + "_" + b + "&cropTagId=" + t1);
        refused("/api/admin/v1/customer/addTagBatch", "customerId=" + a + "&cropTagId=nope", MediaType.APPLICATION_FORM_URLENCODED, "企业标签非法");
        assertEquals("2", column("SELECT COUNT(*) FROM wx_crop_customer_belong_tag WHERE customer_id = ?", b));
        assertEquals(2, ((JSONObject) get("/api/admin/v1/customer/page?tagIds=" + t2)).getIntValue("total"));

        form("/api/admin/v1/customer/batchAddBehaviorTag", "customerId=" + a + "_" + b + "&cropTagId=b" + t1 + "_b" + t2);
        // Behaviour-tag rows are keyed by the external id "wm" plus a, and 20 is the two tags'
        // scores of 10 summed.
        assertEquals("20", column("SELECT SUM(score) FROM scrm_customer_belong_behavior_tag WHERE customer_id = ?", "wm" + a));

        // Two personal-tag rows are written straight into the table, and the list endpoint has to
        // answer exactly their tag ids.
        jdbc.update("INSERT INTO scrm_customer_belong_personal_tag (id, customer_id, user_id, tag_id) VALUES (?, ?, 'zhangsan', ?), (?, ?, 'zhangsan', ?)",
                "r1" + b, b, "p1" + b, "r2" + b, b, "p2" + b);
        JSONArray personal = (JSONArray) get("/api/admin/v1/customerBelongPersonalTag/listByCustomerId?customerId=" + b);
        assertTrue(personal.size() == 2 && personal.contains("p1" + b) && personal.contains("p2" + b), personal.toJSONString());
    }

    /** A behaviour-tag group made with two tags at the host, then one renamed and the other dropped; a deleted group leaves the page. */
    @Test
    void behaviorTagLibrary() {
        String name = "BG" + a.substring(0, 6);
        json("/api/admin/v1/behaviorTagGroup/add", "{\"name\":\"" + name + "\",\"tagList\":[{\"name\":\"高\",\"score\":10},{\"name\":\"低\",\"score\":1}]}");
        // A group with an empty tagList is refused.
        refused("/api/admin/v1/behaviorTagGroup/add", "{\"name\":\"x\",\"tagList\":[]}", MediaType.APPLICATION_JSON, "标签不能为空");
        String group = column("SELECT id FROM scrm_behavior_tag_group WHERE name = ?", name);
        String high = column("SELECT id FROM scrm_behavior_tag WHERE group_id = ? AND name = '高'", group);
        // A non-empty wx_tag_id shows the tag was also created at the host.
        assertTrue(column("SELECT wx_tag_id FROM scrm_behavior_tag WHERE id = ?", high).length() > 0);
        // The update lists only the high tag, renamed and rescored, so the low tag is dropped and
        // one live tag remains.
        json("/api/admin/v1/behaviorTagGroup/update", "{\"id\":\"" + group + "\",\"name\":\"" + name + "\",\"tagList\":[{\"id\":\"" + high + "\",\"name\":\"很高\",\"score\":20}]}");
        assertEquals("很高", column("SELECT name FROM scrm_behavior_tag WHERE id = ?", high));
        assertEquals("1", column("SELECT COUNT(*) FROM scrm_behavior_tag WHERE group_id = ? AND is_deleted = 0", group));

        json("/api/admin/v1/behaviorTagGroup/add", "{\"name\":\"" + name + "X\",\"tagList\":[{\"name\":\"中\",\"score\":5}]}");
        form("/api/admin/v1/behaviorTagGroup/delete", "id=" + column("SELECT id FROM scrm_behavior_tag_group WHERE name = ?", name + "X"));
        // The name filter can also match the deleted group, whose name only adds "X", so exactly
        // one result shows that deleted groups are left out.
        JSONArray groups = ((JSONObject) get("/api/admin/v1/behaviorTagGroup/page?name=" + name)).getJSONArray("list");
        assertEquals(1, groups.size());
        assertEquals(group, groups.getJSONObject(0).getString("id"));
    }
}
