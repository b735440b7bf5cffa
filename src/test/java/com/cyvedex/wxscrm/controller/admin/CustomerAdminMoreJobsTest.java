/*
 * Covers more admin endpoints as the demo admin: member external attributes, custom customer
 * profile fields and their default templates, the older personal corp-tag pages, the new-customer
 * ranking, removed friends, and bulk assignments imported from Excel. setUp makes an 8-character
 * random key for unique names, and looks up the wx_crop_user row ids of zhangsan and lisi, which
 * the endpoints take as member ids. Requests go through call(), which requires HTTP 200; ok() then
 * needs code 20000 and returns "data", while refused() needs code 50000 and returns the message.
 * The WechatCronHelper field shows what reached the host, namely a member's attributes and the
 * messages in its outbox, and sheet() with importExcel() build and upload .xls files.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.CustomerExternalProfile;
import com.cyvedex.wxscrm.service.CustomerExternalProfileService;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Admin jobs: members' external attributes, custom profile fields, the older corp-tag administration,
 * new-customer ranking, deleted friends, bulk "add these customers" assignments, with the demo admin.
 */
class CustomerAdminMoreJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private WechatCronHelper host;
    @Autowired
    private CustomerExternalProfileService profiles;
    private final HttpHeaders session = new HttpHeaders();
    private String key;
    /**
     * These hold table ids, not the user_id values 'zhangsan' and 'lisi', and are what userIdList
     * and the import's userId expect.
     */
    private String zhangsan;
    private String lisi;

    @BeforeEach
    void setUp() {
        demoCorp();
        session.set(HttpHeaders.COOKIE, adminCookie());
        key = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        zhangsan = column("SELECT id FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan' AND is_deleted = 0 LIMIT 1");
        lisi = column("SELECT id FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'lisi' AND is_deleted = 0 LIMIT 1");
    }

    /**
     * The body is an Object so that strings and the multipart map for the Excel import can both be
     * sent.
     */
    private JSONObject call(HttpMethod method, String url, Object body, MediaType type) {
        ResponseEntity<String> answer = exchange(method, url, body, type, session);
        assertEquals(200, answer.getStatusCodeValue(), answer.getBody());
        return JSON.parseObject(answer.getBody());
    }

    private Object ok(JSONObject answer) {
        assertEquals(20000, answer.getIntValue("code"), answer.toJSONString());
        return answer.get("data");
    }

    private Object get(String url) {
        return ok(call(HttpMethod.GET, url, null, null));
    }

    private Object form(String url, String body) {
        return ok(call(HttpMethod.POST, url, body, MediaType.APPLICATION_FORM_URLENCODED));
    }

    private Object json(String url, String body) {
        return ok(call(HttpMethod.POST, url, body, MediaType.APPLICATION_JSON));
    }

    private String refused(HttpMethod method, String url, Object body, MediaType type) {
        JSONObject answer = call(method, url, body, type);
        assertEquals(50000, answer.getIntValue("code"), answer.toJSONString());
        return answer.getString("message");
    }

    private String column(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    /** A text attribute given to two members at the host, then narrowed to one, then taken off. */
    @Test
    void membersExternalAttributes() {
        String name = "职称" + key;
        // The first %s is the text value and the second the inside of userIdList; filling it with
        // "" sends an empty list, which is refused with a message that ends in a space.
        String attr = "{\"type\":0,\"name\":\"" + name + "\",\"textValue\":\"%s\",\"userIdList\":[%s]}";
        json("/api/admin/v1/userExternalAttr/updateUser", String.format(attr, "高级顾问", "\"" + zhangsan + "\",\"" + lisi + "\""));
        assertEquals("成员ID不能为空 ", refused(HttpMethod.POST, "/api/admin/v1/userExternalAttr/updateUser",
                String.format(attr, "x", ""), MediaType.APPLICATION_JSON));
        JSONArray groups = (JSONArray) get("/api/admin/v1/userExternalAttr/listJoinUser");
        JSONObject group = groups.stream().map(JSONObject.class::cast).filter(g -> name.equals(g.getString("name"))).findFirst().get();
        assertEquals(2, group.getJSONArray("userIdList").size());
        // The value has to reach the host too: lisi's host user carries the attribute with that
        // name and value.
        assertTrue(host.getUser(null, "lisi").getUserAttrList().stream().anyMatch(a -> name.equals(a.getName()) && "高级顾问".equals(a.getValue())));

        // Updating with only lisi narrows the attribute: zhangsan's row is soft-deleted and lisi's
        // value replaced.
        json("/api/admin/v1/userExternalAttr/update", String.format(attr, "首席顾问", "\"" + lisi + "\""));
        assertEquals("1", column("SELECT is_deleted FROM wx_crop_user_external_attr WHERE name = ? AND user_id = ?", name, zhangsan));
        assertEquals("首席顾问", ((JSONObject) get("/api/admin/v1/userExternalAttr/getByUser?type=0&name=" + name + "&userId=" + lisi))
                .getString("textValue"));
        // Deleting by type and name leaves no live row with that name for any member.
        json("/api/admin/v1/userExternalAttr/delete", "{\"type\":0,\"name\":\"" + name + "\"}");
        assertEquals("0", column("SELECT COUNT(*) FROM wx_crop_user_external_attr WHERE name = ? AND is_deleted = 0", name));
    }

    /** An attribute the host refuses for a member (one without a userid there) is answered as refused and not kept. */
    @Test
    void memberAttributeTheHostRefusesIsNotSaved() {
        String member = "nu" + key;
        // This member row has no user_id, so the host refuses the attribute, and the finally block
        // removes the row even when the assertion fails.
        jdbc.update("INSERT INTO wx_crop_user (id, app_id, name, is_deleted) VALUES (?, 'demo', ?, 0)", member, "未同步" + key);
        String name = "职称" + key;
        try {
            refused(HttpMethod.POST, "/api/admin/v1/userExternalAttr/updateUser",
                    "{\"type\":0,\"name\":\"" + name + "\",\"textValue\":\"顾问\",\"userIdList\":[\"" + member + "\"]}", MediaType.APPLICATION_JSON);
        } finally {
            jdbc.update("DELETE FROM wx_crop_user WHERE id = ?", member);
        }
        // The count includes soft-deleted rows, so no row at all may have been written for the
        // refused attribute.
        assertEquals("0", column("SELECT COUNT(*) FROM wx_crop_user_external_attr WHERE name = ?", name));
    }

    /** Two custom fields, one enabled later, one deleted; a default template taken into the tenant (listed once) and dropped again. */
    @Test
    void customProfileFields() {
        json("/api/admin/v1/customerExternalProfile/add", "{\"name\":\"生日" + key + "\",\"isEnabled\":true,\"sequence\":2}");
        json("/api/admin/v1/customerExternalProfile/add", "{\"name\":\"职业" + key + "\",\"sequence\":1}");
        // A second field with an existing name is refused, whatever its other values.
        assertEquals("名称不能重复", refused(HttpMethod.POST, "/api/admin/v1/customerExternalProfile/add",
                "{\"name\":\"生日" + key + "\"}", MediaType.APPLICATION_JSON));
        String job = column("SELECT id FROM scrm_customer_external_profile WHERE name = ?", "职业" + key);
        form("/api/admin/v1/customerExternalProfile/enable", "id=" + job + "&isEnabled=true");
        assertEquals("ID不能为空", refused(HttpMethod.POST, "/api/admin/v1/customerExternalProfile/enable", "id=", MediaType.APPLICATION_FORM_URLENCODED));
        String enabled = get("/api/admin/v1/customerExternalProfile/listEnabled").toString();
        assertTrue(enabled.contains("生日" + key) && enabled.contains("职业" + key), enabled);
        // Deleting a field only sets is_deleted, so the row still exists to be checked.
        form("/api/admin/v1/customerExternalProfile/delete", "id=" + job);
        assertEquals("1", column("SELECT is_deleted FROM scrm_customer_external_profile WHERE id = ?", job));

        // Writes a template under the 'default' tenant that saveDefault copies into the demo
        // tenant, and the copy points back to it through default_profile_id.
        jdbc.update("INSERT INTO scrm_customer_external_profile (id, app_id, name, is_enabled, sequence, is_immutable, is_deleted)"
                + " VALUES (?, 'default', ?, 1, 3, 0, 0)", "t" + key, "爱好" + key);
        form("/api/admin/v1/customerExternalProfile/saveDefault", "ids=t" + key);
        JSONArray defaults = ((JSONObject) get("/api/admin/v1/customerExternalProfile/listDefault")).getJSONArray("defaultList");
        assertTrue(defaults.stream().map(JSONObject.class::cast).anyMatch(d -> ("t" + key).equals(d.getString("id")) && d.getBooleanValue("isChecked")));
        assertEquals("demo", column("SELECT app_id FROM scrm_customer_external_profile WHERE default_profile_id = ?", "t" + key));
        // The field exists as template and copy, yet listEnabled and the page both show it once.
        assertEquals(1, ((JSONArray) get("/api/admin/v1/customerExternalProfile/listEnabled")).stream()
                .filter(p -> ("爱好" + key).equals(((JSONObject) p).getString("name"))).count());
        assertEquals(1, ((JSONObject) get("/api/admin/v1/customerExternalProfile/page?name=爱好" + key)).getIntValue("total"));
        // deleteDefault removes the copy rows outright, since the count includes deleted rows.
        form("/api/admin/v1/customerExternalProfile/deleteDefault", "ids=t" + key);
        assertEquals("0", column("SELECT COUNT(*) FROM scrm_customer_external_profile WHERE default_profile_id = ?", "t" + key));

        // another tenant's copy neither stands in for this tenant's nor is removed; a template's edit reaches both copies
        jdbc.update("INSERT INTO scrm_customer_external_profile (id, app_id, name, is_enabled, sequence, is_immutable, is_deleted, default_profile_id)"
                + " VALUES (?, 'other', ?, 1, 3, 0, 0, ?)", "o" + key, "爱好" + key, "t" + key);
        form("/api/admin/v1/customerExternalProfile/saveDefault", "ids=t" + key);
        assertEquals("2", column("SELECT COUNT(*) FROM scrm_customer_external_profile WHERE default_profile_id = ?", "t" + key));
        CustomerExternalProfile template = profiles.selectById("t" + key);
        template.setName("兴趣" + key);
        profiles.updateProfile(template);
        assertEquals("2", column("SELECT COUNT(*) FROM scrm_customer_external_profile WHERE default_profile_id = ? AND name = ?", "t" + key, "兴趣" + key));
    }

    /** Two personal corp tags; the one on a customer can't be deleted, the other can. */
    @Test
    void olderCorpTagAdministration() {
        String path = "/api/admin/v1/personalTag20200812/";
        json(path + "add", "{\"name\":\"甲" + key + "\",\"groupId\":\"g" + key + "\"}");
        json(path + "add", "{\"name\":\"乙" + key + "\",\"groupId\":\"g" + key + "\"}");
        JSONArray page = ((JSONObject) get(path + "page?pageSize=1000")).getJSONArray("list");
        List<String> ids = page.stream().map(JSONObject.class::cast).filter(t -> ("g" + key).equals(t.getString("groupId")))
                .map(t -> t.getString("id")).collect(Collectors.toList());
        assertEquals(2, ids.size());
        // A belong-tag row naming the first tag is enough to block its deletion, even though no
        // customer with id "c" plus key exists.
        jdbc.update("INSERT INTO wx_crop_customer_belong_tag (id, app_id, customer_id, tag_id, is_deleted) VALUES (?, 'demo', ?, ?, 0)", "bt" + key, "c" + key, ids.get(0));
        assertEquals("该标签已使用，不可删除", refused(HttpMethod.POST, path + "delete", "id=" + ids.get(0), MediaType.APPLICATION_FORM_URLENCODED));
        form(path + "delete", "id=" + ids.get(1));
        assertEquals("ID不能为空", refused(HttpMethod.POST, path + "delete", "id=", MediaType.APPLICATION_FORM_URLENCODED));
        JSONObject tag = (JSONObject) get(path + "get?id=" + ids.get(0));
        tag.put("name", "丙" + key);
        // The tag read back is sent on to update without its two timestamp fields.
        tag.remove("createTime");
        tag.remove("updateTime");
        json(path + "update", tag.toJSONString());
        assertEquals("丙" + key, column("SELECT name FROM wx_crop_customer_tag WHERE id = ?", ids.get(0)));
        assertFalse(get(path + "list").toString().contains(ids.get(1)));
    }

    /** Today's ranking over all members of the customers who brought new ones. */
    @Test
    void newCustomerRanking() {
        String inviter = "wmi" + key;
        jdbc.update("INSERT INTO wx_crop_customer (id, app_id, crop_app_id, external_user_id, name, type, user_id, is_deleted)"
                + " VALUES (?, 'demo', 'wwstandin0001', ?, ?, 1, 'lisi', 0)", "i" + key, inviter, "介绍人" + key);
        String today = LocalDate.now().toString();
        // Two records for today, made by zhangsan and lisi, both name the inviter's external id,
        // so the ranking across members gives the inviter a qty of 2.
        jdbc.update("INSERT INTO scrm_customer_add_new_record (id, app_id, customer_id, external_user_id, user_id, day, is_new) VALUES"
                + " (?, 'demo', ?, ?, 'zhangsan', ?, 1), (?, 'demo', ?, ?, 'lisi', ?, 1)", "ra" + key, "wmx" + key, inviter, today, "rb" + key, "wmy" + key, inviter, today);
        JSONArray rank = (JSONArray) get("/api/admin/v1/customerAddNewRank/getRank?type=week");
        assertTrue(rank.stream().map(JSONObject.class::cast).anyMatch(r -> ("介绍人" + key).equals(r.getString("custName")) && r.getIntValue("qty") == 2),
                rank.toJSONString());
        // Omitting type is refused with a message, not answered with an empty ranking.
        assertEquals("排行榜类型无效!", refused(HttpMethod.GET, "/api/admin/v1/customerAddNewRank/getRank", null, null));
        // Cleanup sits outside any finally block, so a failed assertion above leaves these two
        // records behind.
        jdbc.update("DELETE FROM scrm_customer_add_new_record WHERE id IN (?, ?)", "ra" + key, "rb" + key);
    }

    /** The lost customers (rows of the friend-removed callback), by member name and by deletion time. */
    @Test
    void deletedFriends() {
        // delete_time is in epoch seconds: fa lies three days back (now - 259200) and fb one day
        // ahead (now + 86400).
        long now = System.currentTimeMillis() / 1000;
        jdbc.update("INSERT INTO scrm_friend_cancel (id, app_id, create_time, is_deleted, customer_id, user_id, delete_time, direction) VALUES"
                + " (?, 'demo', NOW(), 0, 'wmcustomer003', 'zhangsan', ?, 'customer-delete-user'), (?, 'demo', NOW(), 0, 'wmcustomer002', 'lisi', ?, 'user-delete-customer')",
                "fa" + key, now - 3 * 86400, "fb" + key, now + 86400);
        String all = get("/api/admin/v1/friendCancel/page?pageSize=1000&showConversation=true").toString();
        assertTrue(all.contains("fa" + key) && all.contains("fb" + key) && all.contains("钱七"), all);
        // The start bound is now minus one day, cut to the minute, so fb lies after it and fa
        // before it; the name filter 李四 also matches only fb, which names lisi.
        String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((now - 86400) * 1000));
        String recent = get("/api/admin/v1/friendCancel/page?pageSize=1000&userName=李四&startDeleteTime=" + since).toString();
        assertTrue(recent.contains("fb" + key) && !recent.contains("fa" + key), recent);
        // A date without hours and minutes is refused, since the filter needs the yyyy-MM-dd HH:mm
        // pattern.
        assertEquals("时间格式须为yyyy-MM-dd HH:mm", refused(HttpMethod.GET, "/api/admin/v1/friendCancel/page?startDeleteTime=2026-12-16", null, null));
    }

    /**
     * Each string is one row split on commas with limit -1, so empty cells are kept: ",无号码" gives
     * an empty first cell and "无号码" second. Every cell is written as a string, and the workbook
     * bytes in .xls format are returned.
     */
    private byte[] sheet(String... rows) throws IOException {
        try (HSSFWorkbook book = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = book.createSheet();
            for (int i = 0; i < rows.length; i++) {
                HSSFRow row = sheet.createRow(i);
                String[] cells = rows[i].split(",", -1);
                for (int j = 0; j < cells.length; j++) {
                    row.createCell(j).setCellValue(cells[j]);
                }
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    private JSONObject importExcel(String fileName, byte[] content, String userId) {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name of its own, so getFilename is overridden to send the
        // part as a named file; the import is later found by that name.
        parts.add("file", new ByteArrayResource(content) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        parts.add("userId", userId);
        // Returns the raw answer so the caller decides between ok() and comparing the refusal
        // message.
        return call(HttpMethod.POST, "/api/admin/v1/friend/importExcel", parts, MediaType.MULTIPART_FORM_DATA);
    }

    /** Mobiles and names imported from Excel, shared between two members, who are each told of theirs; a deleted list leaves the page. */
    @Test
    void bulkAssignmentsWithNotice() throws IOException {
        String file = "friends" + key + ".xls";
        // Builds a 10-digit prefix from the key's hash, and each row adds one digit to make an
        // 11-digit mobile; for example, a remainder of 42 gives "1390000042", so the first row's
        // mobile is "13900000421".
        String m = String.format("139%07d", Math.abs(key.hashCode()) % 10000000);
        // The third row repeats the first mobile, so the list counts two customers, and the two
        // members are joined with an underscore.
        ok(importExcel(file, sheet("手机号码,客户名称", m + "1,客户一", m + "2,客户二", m + "1,重复"), zhangsan + "_" + lisi));
        ok(importExcel("friends" + key + "b.xls", sheet("手机号码,客户名称", m + "3,客户三"), zhangsan));
        // Data rows are counted from 1 after the header, so the empty mobile in the first data row
        // is reported as row 1.
        assertEquals("第1行的手机号码不能为空", importExcel("bad.xls", sheet("手机号码,客户名称", ",无号码"), zhangsan).getString("message"));

        JSONObject friend = ((JSONObject) get("/api/admin/v1/friend/page?name=" + file)).getJSONArray("list").getJSONObject(0);
        assertEquals(2, friend.getIntValue("quantity"));
        assertEquals(2, friend.getJSONArray("userList").size());
        String id = friend.getString("id");
        JSONArray customers = ((JSONObject) get("/api/admin/v1/friend/pageCustomer?friendId=" + id)).getJSONArray("list");
        assertEquals(2, customers.size());

        // The outbox size taken before sending marks where this send's notices begin, so earlier
        // messages are left out of the count of two.
        int sent = host.getOutbox().size();
        assertEquals("发送成功", form("/api/admin/v1/friend/send", "id=" + id));
        List<SendMessageRequest> notices = host.getOutbox().subList(sent, host.getOutbox().size());
        assertEquals(2, notices.size());
        // lisi's notice has to carry the list id as friendId in its text.
        assertTrue(notices.stream().anyMatch(n -> "lisi".equals(n.getToUser()) && n.getText().getContent().contains("friendId=" + id)));
        assertEquals("没有分配成员", refused(HttpMethod.POST, "/api/admin/v1/friend/send", "id=nope", MediaType.APPLICATION_FORM_URLENCODED));
        // Deleting only sets is_deleted, and the "friends" plus key filter then finds just the
        // second file's list.
        form("/api/admin/v1/friend/delete", "id=" + id);
        assertEquals("1", column("SELECT is_deleted FROM scrm_friend WHERE id = ?", id));
        JSONArray left = ((JSONObject) get("/api/admin/v1/friend/page?name=friends" + key)).getJSONArray("list");
        assertEquals(1, left.size());
        assertEquals("friends" + key + "b.xls", left.getJSONObject(0).getString("name"));
    }
}
