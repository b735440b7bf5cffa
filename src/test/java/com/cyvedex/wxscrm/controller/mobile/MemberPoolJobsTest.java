/*
 * Drives the high-seas pool and recovery endpoints as the member of tenant "demo". Rows are seeded
 * straight into the database through JdbcTemplate, and the tests check both the HTTP answers and
 * the rows those answers leave behind. Before each test, demoCorp() runs and a fresh member cookie
 * is stored in member, which every call passes on through demoHeaders. The per-instance tag
 * suffixes every seeded id, so rows left by earlier runs cannot satisfy the page or list
 * assertions.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The member zhangsan: claims from the high-seas pool and returns what cannot be transferred, postpones a recovery. */
class MemberPoolJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    private String member;
    /**
     * Base-36 form of System.nanoTime() taken when the instance is built. JUnit Jupiter builds one
     * instance per test method by default, so each test gets its own suffix for ids such as
     * "j64a-" plus this tag.
     */
    private final String tag = Long.toString(System.nanoTime(), 36);

    private JSONObject call(HttpMethod method, String url, String cookie) {
        return call(method, url, null, null, demoHeaders(cookie));
    }

    @BeforeEach
    void signIn() {
        demoCorp();
        member = memberCookie();
    }

    /**
     * Seeds an unclaimed pool row in app "demo" whose id doubles as its name. customerId links the
     * row to the customer behind it; for the un_scrm_customer rows seeded below, that is the row's
     * own id.
     */
    private void poolCustomer(String id, String type, String customerId) {
        jdbc.update("INSERT INTO scrm_high_seas_pool_customer (id, app_id, create_time, is_deleted, customer_id, name, type, status, source, recycle_time)"
                + " VALUES (?, 'demo', NOW(), 0, ?, ?, ?, 'un_claimed', 1, NOW())", id, customerId, id, type);
    }

    /** Two claims, the claimant shown; a claim the host cannot transfer is returned to the pool, a transferable one is not. */
    @Test
    void claimAndReturn() {
        String a = "j64a-" + tag, b = "j64b-" + tag, c = "j64c-" + tag;
        poolCustomer(a, "un_scrm_customer", a);
        poolCustomer(b, "un_scrm_customer", b);
        // pageSize 1000 keeps both new rows on one page even when earlier runs have left unclaimed
        // rows behind.
        String page = call(HttpMethod.GET, "/api/v1/highSeasPool/page?type=un_scrm_customer&status=un_claimed&pageSize=1000", member).toJSONString();
        assertTrue(page.contains(a) && page.contains(b), page);
        for (String id : new String[] {a, b}) {
            assertEquals(20000, call(HttpMethod.POST, "/api/v1/highSeasPool/claim?id=" + id, member).getIntValue("code"));
        }
        assertEquals("当前客户已被认领!", call(HttpMethod.POST, "/api/v1/highSeasPool/claim?id=" + a, member).getString("message"));
        assertEquals("张三", call(HttpMethod.GET, "/api/v1/highSeasPool/getClaimUser?id=" + a, member).getJSONObject("data").getString("name"));
        assertEquals("当前客户无法退回！", call(HttpMethod.POST, "/api/v1/highSeasPool/goBackHighSeas?poolCustomerId=" + a, member).getString("message"));

        // a WeCom customer without the member who handed it over: the host refuses the transfer
        poolCustomer(c, "scrm_customer", jdbc.queryForObject("SELECT id FROM wx_crop_customer WHERE app_id = 'demo' AND external_user_id = 'wmcustomer002'", String.class));
        assertTrue(call(HttpMethod.POST, "/api/v1/highSeasPool/claim?id=" + c, member).getString("message").startsWith("客户无法转移"));
        // queryForObject throws unless exactly one claim record exists for c. This line therefore
        // also checks that the refused claim still wrote its record and a transfer id.
        String transfer = jdbc.queryForObject("SELECT transfer_id FROM scrm_high_seas_pool_claim_record WHERE pool_customer_id = ?", String.class, c);
        // Returning c succeeds because its transfer failed. The next two checks show the pool row
        // back at un_claimed and the transfer row marked failure.
        assertEquals(20000, call(HttpMethod.POST, "/api/v1/highSeasPool/goBackHighSeas?poolCustomerId=" + c, member).getIntValue("code"));
        assertEquals("un_claimed", jdbc.queryForObject("SELECT status FROM scrm_high_seas_pool_customer WHERE id = ?", String.class, c));
        assertEquals("failure", jdbc.queryForObject("SELECT status FROM wx_crop_customer_transfer WHERE id = ?", String.class, transfer));
        // the claims are not left counting against the member's limit, nor matched (by their empty mobile) when a later
        // customer without a mobile adds a member
        jdbc.update("DELETE FROM scrm_high_seas_pool_customer WHERE id IN (?, ?, ?)", a, b, c);
    }

    /** The member sees the customers about to be recovered from him and postpones one, only once. */
    @Test
    void recoveryPostponedOnce() {
        // the admin opens postponing on the tenant's rule
        String admin = adminCookie();
        String rule = call(HttpMethod.GET, "/api/admin/v1/recoveryRule/getRule", admin).getJSONObject("data").getString("id");
        call(HttpMethod.POST, "/api/admin/v1/recoveryRule/addRule?id=" + rule + "&isExtension=true&extensionDays=3", admin);
        // Seeds two customers followed by zhangsan, each with a reminder dated now. Customer i is
        // due for recovery i days from now, so customer 1 is due in one day and customer 2 in two.
        for (int i = 1; i <= 2; i++) {
            String customer = "j65-" + tag + i;
            jdbc.update("INSERT INTO wx_crop_customer (id, app_id, external_user_id, name, is_deleted) VALUES (?, 'demo', ?, ?, 0)", customer, customer, customer);
            jdbc.update("INSERT INTO wx_crop_customer_follow_user (id, app_id, customer_id, external_user_id, user_id, status, is_deleted)"
                    + " VALUES (?, 'demo', ?, ?, 'zhangsan', 'normal', 0)", customer, customer, customer);
            jdbc.update("INSERT INTO scrm_recovery_remind_record (customer_id, user_id, remind_date, recovery_date) VALUES (?, 'zhangsan', NOW(), NOW() + INTERVAL ? DAY)",
                    customer, i);
        }
        String reminded = call(HttpMethod.GET, "/api/v1/customer/remindedCustomer?pageSize=1000", member).toJSONString();
        // "j65-" + tag + i concatenates left to right into ids such as "j65-<tag>1", the same ids
        // inserted above.
        assertTrue(reminded.contains("j65-" + tag + 1) && reminded.contains("j65-" + tag + 2), reminded);
        assertEquals(true, call(HttpMethod.GET, "/api/v1/recoveryRule/getRule", member).getJSONObject("data").getBoolean("isExtension"));
        assertEquals(20000, call(HttpMethod.POST, "/api/v1/customer/delayRecovery?customerId=j65-" + tag + 1, member).getIntValue("code"));
        assertEquals("此客户已延期过，周期内只可延期一次！", call(HttpMethod.POST, "/api/v1/customer/delayRecovery?customerId=j65-" + tag + 1, member).getString("message"));
        String after = call(HttpMethod.GET, "/api/v1/customer/remindedCustomer?pageSize=1000", member).toJSONString();
        // Only the postponed customer leaves the reminder list while customer 2 stays, so
        // postponing acts on one customer at a time.
        assertTrue(!after.contains("j65-" + tag + 1) && after.contains("j65-" + tag + 2), after);
    }
}
