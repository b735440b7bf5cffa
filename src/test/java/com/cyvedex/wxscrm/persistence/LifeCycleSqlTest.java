/*
 * Seeds one customer category, two life-cycle stages, three customers and their follow-ups, then
 * checks the SQL behind the life-cycle mappers and the daily follow service. seed runs before each
 * test, so both tests start from the same rows under a new appId. stagesAndTheirCustomers covers
 * stage listing, stage lookups by customer, customers without a stage and the un-claimed filter;
 * dailyFollowFigures runs buildDaily for a day key first and then reads the counts and lists
 * stored under that key.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.model.response.CustomerLifeCycleToUserResponse;
import com.cyvedex.wxscrm.model.response.LifeCycleCustomerUserResponse;
import com.cyvedex.wxscrm.service.CustomerLifeCycleFollowDailyService;
import com.simple.mybatis.Bootmap;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Life-cycle stages: customer A in stage "new" (followed by u1 last on May 1 and u2 on May 10), B in "deal"
 * (u1, May 9), C in none.
 */
class LifeCycleSqlTest extends AppTestBase {
    @Autowired
    private CustomerLifeCycleMapper lifeCycleMapper;
    @Autowired
    private CustomerLifeCycleToUserMapper toUserMapper;
    @Autowired
    private CustomerLifeCycleFollowDailyMapper dailyMapper;
    @Autowired
    private CustomerLifeCycleFollowDailyService dailyService;
    @Autowired
    private JdbcTemplate jdbc;

    private final String appId = UUID.randomUUID().toString();
    private final String newStage = "new-" + appId;
    private final String dealStage = "deal-" + appId;
    private final String a = "A-" + appId;
    private final String b = "B-" + appId;
    private final String c = "C-" + appId;

    @BeforeEach
    void seed() {
        SeedRows rows = new SeedRows(jdbc);
        rows.insert("scrm_customer_category", "id", "cat-" + appId, "app_id", appId, "name", "buyers", "sort_number", 1);
        // Only the new stage sets customer_stay_time (3); the deal stage leaves that column unset.
        rows.insert("scrm_customer_life_cycle", "id", newStage, "app_id", appId, "cycle_name", "new", "sort_no", 1, "category_id", "cat-" + appId, "customer_stay_time", 3);
        rows.insert("scrm_customer_life_cycle", "id", dealStage, "app_id", appId, "cycle_name", "deal", "sort_no", 2, "category_id", "cat-" + appId);
        // Only u1 has a member row, named Uma; u2 in the follow rows has none.
        rows.insert("wx_crop_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "u1", "name", "Uma");
        for (String id : Arrays.asList(a, b, c)) {
            rows.insert("wx_crop_customer", "id", id, "app_id", appId, "external_user_id", "ext-" + id, "name", "name " + id);
            // The mobile is "138" plus the id's first letter, so A, B and C get 138A, 138B and
            // 138C.
            rows.insert("scrm_customer", "id", id, "app_id", appId, "name", "name " + id, "mobile", "138" + id.charAt(0));
        }
        // A sits in new and B in deal; C gets no stage row, which the null lookup and the no-stage
        // query below rely on.
        stage(rows, a, newStage);
        stage(rows, b, dealStage);
        // Only A's follow by u1 has a remark; A's follow by u2 is later (May 10), and B and C are
        // each followed by u1 on May 9.
        follow(rows, a, "u1", "remark by u1", at(5, 1));
        follow(rows, a, "u2", null, at(5, 10));
        follow(rows, b, "u1", null, at(5, 9));
        follow(rows, c, "u1", null, at(5, 9));
    }

    @Test
    void stagesAndTheirCustomers() {
        List<Bootmap> tree = lifeCycleMapper.selectLifeCycleAndCategory(appId);
        // Stages come back in sort_no order, new (1) before deal (2).
        assertEquals(Arrays.asList("new", "deal"), tree.stream().map(e -> e.getString("name")).collect(Collectors.toList()));
        assertEquals("buyers", tree.get(0).getString("category"));
        Map<String, String> names = toUserMapper.selectCategoryAndLifeCycle(appId).stream()
                .collect(Collectors.toMap(e -> e.getString("id"), e -> e.getString("name") + "-" + e.getString("cycleName")));
        assertEquals("buyers-new", names.get(newStage));

        CustomerLifeCycle ofA = toUserMapper.selectCustomerLifeCycleByCustomerId(a);
        assertEquals(newStage, ofA.getId());
        assertEquals(a, ofA.getCustomerId());
        // C has no stage, so the lookup gives null.
        assertNull(toUserMapper.selectCustomerLifeCycleByCustomerId(c));
        // Three customers in, two rows out, since C has no stage row.
        assertEquals(2, toUserMapper.selectCustomerLifeCycleByCustomerIdList(Arrays.asList(a, b, c)).size());

        List<CustomerLifeCycleToUserResponse> inNew = toUserMapper.selectToUser(null, null, null, newStage, appId);
        assertEquals(Collections.singletonList(a), inNew.stream().map(CustomerLifeCycleToUserResponse::getCustomerId).collect(Collectors.toList()));
        // The last-user name comes from the stage row's last_user_id u1, matched to Uma.
        assertEquals("Uma", inNew.get(0).getLastName());
        // A first argument that matches nobody empties the list.
        assertTrue(toUserMapper.selectToUser("nobody", null, null, newStage, appId).isEmpty());

        // Of the customers followed by u1, A and B have stages, so only C is listed; a tag list
        // naming an unknown tag below gives nothing.
        assertEquals(Collections.singletonList(c), toUserMapper.selectNoSetStatusCustomer(null, null, null,
                Collections.singletonList("u1"), null, appId).stream().map(WxCropCustomer::getId).collect(Collectors.toList()));
        assertTrue(toUserMapper.selectNoSetStatusCustomer(null, null, null, null, Collections.singletonList("t9"), appId).isEmpty());

        // Both staged customers, A and B, count before any high-seas row exists.
        assertEquals(2, lifeCycleMapper.getUnClaimCustLifeCycle(appId).size());
        new SeedRows(jdbc).insert("scrm_high_seas_pool_customer", "id", UUID.randomUUID().toString(), "app_id", appId,
                "customer_id", b, "type", "scrm_customer", "status", "un_claimed");
        // Once B has an un_claimed high-seas pool row, only A remains.
        assertEquals(Collections.singletonList(a), lifeCycleMapper.getUnClaimCustLifeCycle(appId).stream()
                .map(CustomerLifeCycle::getCustomerId).collect(Collectors.toList()));
    }

    @Test
    void dailyFollowFigures() {
        // The day key carries part of the appId so the rows buildDaily writes stay apart per test
        // instance; it is only a key and need not parse as a date.
        String day = "2024-05-11-" + appId.substring(0, 8);
        dailyService.buildDaily(day);
        // On the same day key the new stage counts 1 with a May 11 date and 0 with May 5.
        assertEquals(1, dailyMapper.countByDay(newStage, day, appId, at(5, 11)));
        assertEquals(0, dailyMapper.countByDay(newStage, day, appId, at(5, 5)));
        // Per-member counts with May 5 still report one for u1, keyed by followUserId; getInteger
        // falls back to 0 when quantity is missing.
        Map<String, Integer> perMember = dailyMapper.countByUserAndDay(newStage, day, appId, at(5, 5)).stream()
                .collect(Collectors.toMap(e -> e.getString("followUserId"), e -> e.getInteger("quantity", 0)));
        assertEquals(Collections.singletonMap("u1", 1), perMember);
        // A day key buildDaily never ran for counts 0.
        assertEquals(0, dailyMapper.countByDay(newStage, "2000-01-01", appId, at(5, 11)));

        // u2 follows only A, so its list in the new stage holds just A.
        List<LifeCycleCustomerUserResponse> ofU2 = dailyMapper.selectUserFollowCustomerListInLifeCycle(newStage, "u2", at(5, 12), day, appId);
        assertEquals(Collections.singletonList(a), ofU2.stream().map(LifeCycleCustomerUserResponse::getCustomerId).collect(Collectors.toList()));
        List<LifeCycleCustomerUserResponse> all = dailyMapper.selectCustomerListInLifeCycle(newStage, at(5, 12), day, appId);
        // A's two follow rows both appear: u1's carries its remark, while u2's, whose remark is
        // null, is expected to show the customer name instead.
        assertEquals(Arrays.asList("remark by u1", "name " + a), all.stream().map(LifeCycleCustomerUserResponse::getRemark).collect(Collectors.toList()));
        // B, the deal stage's only customer, gives an empty list with a May 1 date.
        assertTrue(dailyMapper.selectCustomerListInLifeCycle(dealStage, at(5, 1), day, appId).isEmpty());
    }

    private void stage(SeedRows rows, String customerId, String stageId) {
        // Every stage row records u1 as last user and May 1 as divide_time.
        rows.insert("scrm_customer_life_cycle_to_user", "id", UUID.randomUUID().toString(), "customer_id", customerId,
                "customer_life_cycle_id", stageId, "app_id", appId, "last_user_id", "u1", "divide_time", at(5, 1));
    }

    private void follow(SeedRows rows, String customerId, String wxUserId, String remark, Date lastFollow) {
        rows.insert("wx_crop_customer_follow_user", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", customerId,
                "user_id", wxUserId, "remark", remark, "last_follow_time", lastFollow, "status", "normal");
    }

    /**
     * Midnight of the given month and day in 2024, as a Timestamp so JDBC binds it as a date-time.
     */
    private static Date at(int month, int day) {
        return Timestamp.valueOf(LocalDateTime.of(2024, month, day, 0, 0));
    }
}
