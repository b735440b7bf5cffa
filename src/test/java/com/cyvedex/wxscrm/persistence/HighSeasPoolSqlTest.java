/*
 * Checks the high-seas pool mapper. It covers admin and mobile listings, split by source (a WeChat
 * customer or one entered by hand) and by claim state; the holdings per member; recycling of held
 * customers past a day limit; and hand-overs that are under way or have failed. seed adds two
 * members, a department link for u1, two customers, five pool rows, a transfer of customer B from
 * u1 to u2, and claim records for three pool rows. Pool, customer and transfer ids end in a random
 * appId made per test instance, and page always puts appId, so queries see only this test's rows.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.HighSeasPoolCustomer;
import com.cyvedex.wxscrm.model.response.MyCustomerResponse;
import com.cyvedex.wxscrm.model.response.TransferFailedCustomerResponse;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The high-seas pool: P1 recycled from u1 and waiting, P2 recycled and claimed by u2 (hand-over under way), P3 entered
 * by hand and waiting, P4 and P5 entered by hand and held by u2 since 10 and 2 days.
 */
class HighSeasPoolSqlTest extends AppTestBase {
    @Autowired
    private HighSeasPoolCustomerMapper mapper;
    @Autowired
    private JdbcTemplate jdbc;

    private final String appId = UUID.randomUUID().toString();
    private final String p1 = "P1-" + appId, p2 = "P2-" + appId, p3 = "P3-" + appId, p4 = "P4-" + appId, p5 = "P5-" + appId;
    private SeedRows rows;

    @BeforeEach
    void seed() {
        rows = new SeedRows(jdbc);
        rows.insert("wx_crop_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "u1", "name", "Uma");
        rows.insert("wx_crop_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "u2", "name", "Ulf");
        // u1's department d1 is what getUserIds resolves back to u1.
        rows.insert("wx_crop_user_dept", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "u1", "dept_id", "d1-" + appId);
        for (String customer : Arrays.asList("A", "B")) {
            rows.insert("wx_crop_customer", "id", customer + appId, "app_id", appId, "external_user_id", "ext-" + customer + appId, "name", customer);
        }
        // The second argument splits WeChat customers from hand-entered ones; the third is the
        // claim state the listings filter on.
        pool(p1, "scrm_customer", "un_claimed", "A" + appId, null);
        pool(p2, "scrm_customer", "claimed", "B" + appId, null);
        pool(p3, "un_scrm_customer", "un_claimed", null, "Dan");
        pool(p4, "un_scrm_customer", "claimed", null, "Eve");
        pool(p5, "un_scrm_customer", "claimed", null, "Fay");
        // The transfer names B by external id and starts as allocating; recyclingAndHandOvers
        // later switches it to failure.
        rows.insert("wx_crop_customer_transfer", "id", "T1-" + appId, "app_id", appId, "original_user_id", "u1", "aims_user_id", "u2",
                "resource_id", "ext-B" + appId, "status", "allocating");
        // The claim ages are: p2 1 day, with the transfer; p4 10 days; p5 2 days.
        claim(p2, "u2", 1, "T1-" + appId);
        claim(p4, "u2", 10, null);
        claim(p5, "u2", 2, null);
    }

    @Test
    void adminAndMobilePools() {
        // Only p1 is both a WeChat customer and unclaimed; handoverUser shows the name of u1.
        List<HighSeasPoolCustomer> waiting = mapper.selectScrmPages(page());
        assertEquals(Collections.singletonList(p1), ids(waiting, HighSeasPoolCustomer::getId));
        assertEquals("Uma", waiting.get(0).getHandoverUser());
        assertEquals("ext-A" + appId, waiting.get(0).getWxCustomerId());
        // p2 is the one claimed WeChat customer.
        assertEquals(Collections.singletonList(p2), ids(mapper.selectScrmClaimedPages(page()), HighSeasPoolCustomer::getId));
        Page byHand = page();
        // All three hand-entered rows come back whatever their status, and the total agrees with
        // the row count.
        assertEquals(3, mapper.selectPages(byHand).size());
        assertEquals(3, byHand.getTotal());
        assertEquals(Collections.singletonList(p3), ids(mapper.selectPages(page("status", "un_claimed")), HighSeasPoolCustomer::getId));

        assertEquals(Collections.singletonList(p1), ids(mapper.selectMobileScrmPool(page()), MyCustomerResponse::getPoolCustomerId));
        // The mobile pool shows only unclaimed hand-entered rows.
        assertEquals(Collections.singletonList(p3), ids(mapper.selectMobilePool(page()), MyCustomerResponse::getPoolCustomerId));
        assertTrue(mapper.selectMobilePool(page("name", "nobody")).isEmpty());
        // u2's hand-entered holdings come most recent claim first, p5 (2 days) then p4 (10); p2,
        // also held by u2, is a WeChat customer and is left out.
        assertEquals(Arrays.asList(p5, p4), ids(mapper.selectByUserId(page("userId", "u2")), MyCustomerResponse::getPoolCustomerId));
        // This counts the hand-entered rows a member holds: u2 has two and u1 has none.
        assertEquals(2, mapper.getUnScrmCount("u2", appId));
        assertEquals(0, mapper.getUnScrmCount("u1", appId));
    }

    @Test
    void recyclingAndHandOvers() {
        // With a 7-day limit, p4 (10 days) is due and p5 (2 days) is not.
        assertEquals(Collections.singletonList(p4), mapper.selectToBeRecycledUnScrm(appId, 7));
        rows.insert("scrm_recovery_rule", "id", UUID.randomUUID().toString(), "app_id", appId, "is_extension", 1, "extension_days", 5);
        rows.insert("scrm_recovery_delay", "user_id", "u2", "customer_id", p4);
        // With the extension rule of 5 days and a delay row for u2 and p4, p4 is no longer due: 10
        // days is within 7 + 5.
        assertTrue(mapper.selectToBeRecycledUnScrm(appId, 7).isEmpty());
        jdbc.update("DELETE FROM scrm_recovery_rule WHERE app_id = ?", appId); // the recovery run reads every rule's tenant app

        assertEquals(Collections.singletonList("u1"), mapper.getUserIds(Collections.singletonList("d1-" + appId)));
        // An empty department list gives an empty result.
        assertTrue(mapper.getUserIds(Collections.emptyList()).isEmpty());
        rows.insert("wx_crop_customer_follow_user", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", "A" + appId,
                "user_id", "u1", "status", "normal");
        rows.insert("wx_crop_customer_follow_user", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", "B" + appId,
                "user_id", "u1", "status", "reclaimed");
        // Only the normal follow row counts; B's reclaimed row is left out.
        assertEquals(Collections.singletonList("A" + appId), ids(mapper.getInfoUserCusts(appId, Collections.singletonList("u1")),
                WxCropCustomerFollowUser::getCustomerId));

        // p2 is being received by u2 while its transfer is allocating.
        assertEquals(Collections.singletonList(p2), ids(mapper.getReceiving(page("userId", "u2")), MyCustomerResponse::getPoolCustomerId));
        jdbc.update("UPDATE wx_crop_customer_transfer SET status = 'failure' WHERE id = ?", "T1-" + appId);
        // Once the transfer fails, p2 leaves the receiving list.
        assertTrue(mapper.getReceiving(page("userId", "u2")).isEmpty());
        List<TransferFailedCustomerResponse> failed = mapper.getTransferFailed(page("wxUserId", "u1"));
        // Failed transfers are listed for the original member u1, with the customer row id found
        // from the external id the transfer holds.
        assertEquals(Collections.singletonList("B" + appId), ids(failed, TransferFailedCustomerResponse::getCustomerId));
        // userName is the target member, Ulf.
        assertEquals("Ulf", failed.get(0).getUserName());
        // A life-cycle id that no customer has leaves nothing.
        assertTrue(mapper.getTransferFailed(page("wxUserId", "u1", "lifeCycleId", "any stage")).isEmpty());
    }

    /**
     * pairs alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException; a page
     * size of 10 fits every seeded row.
     */
    private Page page(String... pairs) {
        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        for (int i = 0; i < pairs.length; i += 2) {
            page.put(pairs[i], pairs[i + 1]);
        }
        return page;
    }

    /** A customer from WeChat Work (customerId), or one entered by hand (name, and an id as his mobile). */
    private void pool(String id, String type, String status, String customerId, String name) {
        // Every row records u1 as the member it was handed over from, and the current time as its
        // recycle time.
        rows.insert("scrm_high_seas_pool_customer", "id", id, "app_id", appId, "type", type, "status", status,
                "customer_id", customerId, "name", name, "mobile", name == null ? null : id, "handover_user_id", "u1", "recycle_time", Timestamp.valueOf(LocalDateTime.now()));
    }

    private void claim(String poolId, String wxUserId, int daysAgo, String transferId) {
        // claim_time is daysAgo days before now; no claim is reclaimed, and transferId, when set,
        // ties a claim to a hand-over.
        rows.insert("scrm_high_seas_pool_claim_record", "pool_customer_id", poolId, "user_id", wxUserId, "transfer_id", transferId,
                "claim_time", Timestamp.valueOf(LocalDateTime.now().minusDays(daysAgo)), "is_reclaimed", 0, "allocate_status", "assignable");
    }

    private static <T> List<String> ids(List<T> list, Function<T, String> id) {
        return list.stream().map(id).collect(Collectors.toList());
    }
}
