/*
 * Integration tests for the high-seas pool endpoints (import, add, update, claim, return) and the
 * recovery-rule endpoints, mostly as the demo admin and once as a member session. importSheet
 * builds an xlsx workbook in memory and posts it as a multipart upload, while call passes the
 * admin headers to AppTestBase's five-argument call. Mobile numbers are a fixed three-digit prefix
 * followed by System.nanoTime() modulo 10^8, so repeated runs rarely reuse one.
 */
package com.cyvedex.wxscrm.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import java.io.ByteArrayOutputStream;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** High-seas pool (import, claim) and recovery rules (add, run now) as the demo admin. */
class HighSeasPoolJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Filled in login before each test; the admin cookie is its only header, and a content type is
     * passed per call instead.
     */
    private final HttpHeaders headers = new HttpHeaders();

    @BeforeEach
    void login() {
        headers.set(HttpHeaders.COOKIE, adminCookie());
        demoCorp();
    }

    /**
     * Every admin call in this class goes through here so that the cookie is always sent.
     */
    private JSONObject call(HttpMethod method, String url, Object body, MediaType type) {
        return call(method, url, body, type, headers);
    }

    /**
     * rows[0] is written as the header row and every cell is stored as a string, so mobiles keep
     * their digits exactly.
     */
    private JSONObject importSheet(String[][] rows) throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet();
        for (int i = 0; i < rows.length; i++) {
            // The row is created and then fetched back with getRow, which returns that same row
            // for the cells that follow.
            sheet.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                sheet.getRow(i).createCell(j).setCellValue(rows[i][j]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource reports no filename by default, and Spring's multipart writer needs
        // one to send the part as a file, so the override supplies pool.xlsx.
        form.add("file", new ByteArrayResource(out.toByteArray()) {
            @Override
            public String getFilename() {
                return "pool.xlsx";
            }
        });
        // Imported customers are assigned to member zhangsan, which is why they come out as
        // claimed.
        form.add("userId", "zhangsan");
        return call(HttpMethod.POST, "/api/admin/v1/highSeasPool/importCustomer", form, MediaType.MULTIPART_FORM_DATA);
    }

    @Test
    void importThenClaim() throws Exception {
        // Worked example: a nanoTime of 123456789012345 keeps its last eight digits, 89012345, so
        // m1 becomes 13989012345; the value can be shorter when the remainder has fewer digits.
        String m1 = "139" + (System.nanoTime() % 100000000L), m2 = "137" + (System.nanoTime() % 100000000L);
        String[] head = {"mobile", "name", "remarks", "description", "email", "corp"};
        // A row with an empty name makes the import fail with 50000.
        assertEquals(50000, importSheet(new String[][] {head, {m1, "", "r", "d", "e@x.com", "C"}}).getIntValue("code"));
        JSONObject imported = importSheet(new String[][] {head, {m1, "Alice", "r", "d", "a@x.com", "CA"}, {m2, "Bob", "r", "d", "b@x.com", "CB"}});
        // data is the number of rows imported; 2 means m1 was accepted this time along with m2.
        assertEquals(2, imported.getIntValue("data"), imported.toJSONString());
        assertEquals("claimed", jdbc.queryForObject("select status from scrm_high_seas_pool_customer where mobile=?", String.class, m2));
        String m3 = "136" + (System.nanoTime() % 100000000L);
        // Added without a member, so the customer stays claimable; the new id is read from
        // data.id.
        String id = call(HttpMethod.POST, "/api/admin/v1/highSeasPool/add", "{\"name\":\"Carol\",\"mobile\":\"" + m3 + "\",\"list\":[]}",
                MediaType.APPLICATION_JSON).getJSONObject("data").getString("id");
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/highSeasPool/claim?id=" + id + "&wxUserId=zhangsan", null, null).getIntValue("code"));
        assertEquals("claimed", jdbc.queryForObject("select status from scrm_high_seas_pool_customer where id=?", String.class, id));
        // Claiming an already claimed customer is refused.
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/highSeasPool/claim?id=" + id + "&wxUserId=zhangsan", null, null).getIntValue("code"));
    }

    /** A customer assigned without a profile list, edited with its own mobile unchanged, returned after an earlier recovery. */
    @Test
    void addWithoutProfilesThenUpdateKeepingMobile() {
        String m = "134" + (System.nanoTime() % 100000000L);
        JSONObject added = call(HttpMethod.POST, "/api/admin/v1/highSeasPool/add", "{\"name\":\"Erin\",\"mobile\":\"" + m + "\",\"userId\":\"zhangsan\"}", MediaType.APPLICATION_JSON);
        assertEquals(20000, added.getIntValue("code"), added.toJSONString());
        String id = added.getJSONObject("data").getString("id");
        // The mobile is sent unchanged, and the update must not refuse it as a duplicate of the
        // customer's own number.
        JSONObject updated = call(HttpMethod.POST, "/api/admin/v1/highSeasPool/update", "{\"id\":\"" + id + "\",\"name\":\"Erin B\",\"mobile\":\"" + m + "\"}", MediaType.APPLICATION_JSON);
        assertEquals(20000, updated.getIntValue("code"), updated.toJSONString());
        assertEquals("Erin B", jdbc.queryForObject("select name from scrm_high_seas_pool_customer where id=?", String.class, id));
        // Inserts a past claim by lisi that was already reclaimed, so the return below runs with
        // an earlier recovery on record.
        jdbc.update("insert into scrm_high_seas_pool_claim_record (pool_customer_id, user_id, claim_time, is_reclaimed) values (?, 'lisi', '2020-01-01', 1)", id);
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/highSeasPool/goBackHighSeas?poolCustomerId=" + id, null, null).getIntValue("code"));
        // After the return the customer is available again as un_claimed.
        assertEquals("un_claimed", jdbc.queryForObject("select status from scrm_high_seas_pool_customer where id=?", String.class, id));
    }

    @Test
    void recoveryRuleAddAndRun() {
        // An appoint rule with one life-cycle step (3 days, reminder 1 day before) applied to
        // member zhangsan.
        String body = "{\"type\":\"appoint\",\"ruleInfoList\":[{\"lifeCycleId\":\"lc1\",\"days\":3,\"beforeRemindDays\":1,\"sortNum\":1}],"
                + "\"ruleUserList\":[{\"userId\":\"zhangsan\",\"type\":1}]}";
        JSONObject added = call(HttpMethod.POST, "/api/admin/v1/recoveryRule/add", body, MediaType.APPLICATION_JSON);
        assertEquals(20000, added.getIntValue("code"), added.toJSONString());
        // The add answers with the rule's id in data, which getUsers takes as relationId; the
        // first user listed must be zhangsan.
        JSONObject users = call(HttpMethod.GET, "/api/admin/v1/recoveryRule/getUsers?relationId=" + added.getString("data"), null, null);
        assertEquals("zhangsan", users.getJSONArray("data").getJSONObject(0).getString("userId"));
        // A rule of type all with an empty ruleInfoList is refused.
        assertEquals(50000, call(HttpMethod.POST, "/api/admin/v1/recoveryRule/add", "{\"type\":\"all\",\"ruleInfoList\":[]}", MediaType.APPLICATION_JSON).getIntValue("code"));
        // Runs the recovery rules at once; only the success code is checked.
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/recoveryRule/enforceRecyclingRules", null, null).getIntValue("code"));
    }

    /** A member (session as the code's own /api/v1/test/setWxUserId sets it) browses and claims. */
    @Test
    void memberClaims() {
        String m = "135" + (System.nanoTime() % 100000000L);
        String id = call(HttpMethod.POST, "/api/admin/v1/highSeasPool/add", "{\"name\":\"Dora\",\"mobile\":\"" + m + "\",\"list\":[]}",
                MediaType.APPLICATION_JSON).getJSONObject("data").getString("id");
        HttpHeaders member = new HttpHeaders();
        // The member request names its tenant through the appId header instead of an admin cookie.
        member.set("appId", "demo");
        // The first Set-Cookie header is cut at its first ';', keeping only name=value to send
        // back as the member's session.
        member.set(HttpHeaders.COOKIE, rest.exchange("/api/v1/test/setWxUserId?wxUserId=lisi", HttpMethod.GET, new HttpEntity<>(member), String.class)
                .getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        // The customer that was just added must appear on the member's list of unclaimed pool
        // customers.
        String page = rest.exchange("/api/v1/highSeasPool/page?type=un_scrm_customer&status=un_claimed", HttpMethod.GET, new HttpEntity<>(member), String.class).getBody();
        assertEquals(true, page.contains(id), page);
        String claim = rest.exchange("/api/v1/highSeasPool/claim?id=" + id, HttpMethod.POST, new HttpEntity<>(member), String.class).getBody();
        assertEquals(20000, JSON.parseObject(claim).getIntValue("code"), claim);
        // The claim record names lisi, the member of the session, not the admin.
        assertEquals("lisi", jdbc.queryForObject("select user_id from scrm_high_seas_pool_claim_record where pool_customer_id=?", String.class, id));
        String again = rest.exchange("/api/v1/highSeasPool/claim?id=" + id, HttpMethod.POST, new HttpEntity<>(member), String.class).getBody();
        // The same member claiming again is refused.
        assertEquals(50000, JSON.parseObject(again).getIntValue("code"), again);
    }
}
