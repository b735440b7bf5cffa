/*
 * Checks the customer clue SQL: a member's clue lists and filters, visit and share counts per
 * level, per day and per app, the daily per-member aggregate, and the increment statements on
 * clue, source and material counters. clue() seeds a clue together with its profile and
 * action-data rows under the same id, and creates the test's single material on first use.
 * action() records source actions against that material by the test's member. Service date bounds
 * are passed as day strings, and the expected numbers below show which rows each window takes in.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.util.DateUtil;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceData;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceDataByDay;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueMaterialListResponse;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueMostInterestedMaterialResponse;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueSourceActionDataStatistic;
import com.cyvedex.wxscrm.model.response.clue.UserCustomerClueGetResponse;
import com.cyvedex.wxscrm.model.response.clue.UserCustomerClueListResponse;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueActionDataMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueMaterialDataMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceActionMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceDataMapper;
import com.cyvedex.wxscrm.service.clue.CustomerClueMaterialService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceActionService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataByDayService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataService;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Customer clues: a member's clue lists, counts per level and per day, the clue and material counters. */
class CustomerClueSqlTest extends AppTestBase {
    @Autowired
    private CustomerClueMapper clueMapper;
    @Autowired
    private CustomerClueActionDataMapper actionDataMapper;
    @Autowired
    private CustomerClueSourceDataMapper sourceDataMapper;
    @Autowired
    private CustomerClueMaterialDataMapper materialDataMapper;
    @Autowired
    private CustomerClueSourceActionMapper actionMapper;
    @Autowired
    private CustomerClueSourceActionService actionService;
    @Autowired
    private CustomerClueSourceDataService sourceDataService;
    @Autowired
    private CustomerClueSourceDataByDayService byDayService;
    @Autowired
    private CustomerClueMaterialService materialService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Fresh per test instance; all clues and actions of one test share this app, member and
     * material.
     */
    private final String appId = UUID.randomUUID().toString();
    private final String user = UUID.randomUUID().toString();
    private final String material = UUID.randomUUID().toString();
    private SeedRows rows;

    @BeforeEach
    void seed() {
        rows = new SeedRows(jdbc);
    }

    @Test
    void countsPerLevelAndDay() {
        // Actions on the clue's day: two level-1 visits, one level-1 share and one level-2 visit,
        // followed by one level-1 visit two days later.
        String clue = clue("Zoe", "2026-02-01 09:00:00", "not-transfer");
        action(clue, "visit", 1, "2026-02-01 10:00:00");
        action(clue, "visit", 1, "2026-02-01 11:00:00");
        action(clue, "share", 1, "2026-02-01 12:00:00");
        action(clue, "visit", 2, "2026-02-01 13:00:00");
        action(clue, "visit", 1, "2026-02-03 10:00:00");
        rows.insert("scrm_customer_clue_invited_by_user", "id", UUID.randomUUID().toString(), "user_id", user,
                "customer_clue_id", clue, "app_id", appId, "update_time", Timestamp.valueOf("2026-02-01 09:00:00"));
        rows.insert("scrm_customer_clue_transfer_to_customer", "customer_clue_id", clue, "user_id", user, "day", "2026-02-01", "app_id", appId);

        // The one-day window counts the 13:00 visit, so the end day is covered in full, while the
        // visit two days later falls outside: level-1 visits 2, level-1 shares 1, level-2 visits
        // 1.
        CustomerClueSourceActionDataStatistic byUser = actionService.countStatisticByUser("2026-02-01", "2026-02-01", user);
        assertEquals(List.of(2, 1, 1, 0, 0, 0), List.of(byUser.getVisitQuantity1(), byUser.getShareQuantity1(),
                byUser.getVisitQuantity2(), byUser.getShareQuantity2(), byUser.getVisitQuantity3(), byUser.getVisitQuantity4()));
        // Null bounds drop the date filter, so all three level-1 visits count.
        assertEquals(3, actionService.countStatistic(null, null, appId).getVisitQuantity1());
        // A day with no actions yields 0, not null.
        assertEquals(0, actionService.countStatistic("2026-02-02", "2026-02-02", appId).getVisitQuantity1());

        CustomerClueSourceData total = sourceDataService.countTotal("2026-02-01", "2026-02-03", appId);
        // Over the three days: 4 visits across both levels, 1 share, 1 invited clue and 1
        // transferred customer.
        assertEquals(List.of(4, 1, 1, 1), List.of(total.getVisitQuantity(), total.getShareQuantity(),
                total.getCustomerClueQuantity(), total.getCustomerQuantity()));
        // Only that day's visits count, two at level 1 and one at level 2.
        assertEquals(3, sourceDataService.countTotalByUser("2026-02-01", "2026-02-01", user).getVisitQuantity());

        String otherUser = UUID.randomUUID().toString(), otherRow = UUID.randomUUID().toString();
        // A precomputed day row of another member with 7 visits, plus an action by that member in
        // another app.
        rows.insert("scrm_customer_clue_source_data_by_day", "id", otherRow, "user_id", otherUser, "day", "2026-02-01", "visit_quantity", 7);
        rows.insert("scrm_customer_clue_source_action", "id", UUID.randomUUID().toString(), "type", "visit", "customer_clue_id", otherRow,
                "app_id", "other-app", "level", 1, "create_by_user_id", otherUser, "create_time", Timestamp.valueOf("2026-02-01 10:00:00"));
        List<CustomerClueSourceDataByDay> day = byDayService.countByDay("2026-02-01", appId);
        // Running the daily count for this app leaves the other member's row at 7.
        assertEquals(7, jdbc.queryForObject("SELECT visit_quantity FROM scrm_customer_clue_source_data_by_day WHERE id = ?", Integer.class, otherRow));
        CustomerClueSourceDataByDay mine = day.stream().filter(e -> e.getUserId().equals(user)).findFirst().get();
        // This member's day: 3 visits, 1 share, 1 clue and 1 customer.
        assertEquals(List.of(3, 1, 1, 1), List.of(mine.getVisitQuantity(), mine.getShareQuantity(),
                mine.getCustomerClueQuantity(), mine.getCustomerQuantity()));
        // A day with no activity returns null rather than an empty list.
        assertTrue(byDayService.countByDay("2020-01-01", appId) == null);

        List<CustomerClueMostInterestedMaterialResponse> interested = actionService.selectCustomerClueMostInterestedMaterialPage(clue, page());
        assertEquals(1, interested.size());
        assertEquals("Spring article", interested.get(0).getName());
        // The material's four visits, across both levels and both days, are summed for this clue;
        // the share is not counted.
        assertEquals(4, interested.get(0).getVisitQuantity());
        assertTrue(actionService.selectCustomerClueMostInterestedMaterialPage("none", page()).isEmpty());
    }

    @Test
    void clueAndCustomerCountsKeepToTheDays() {
        // One clue per day, each invited and transferred on its own day, so each window below
        // should count only the days it covers.
        for (String day : new String[]{"2026-02-01", "2026-02-05"}) {
            String clue = clue("Zoe", day + " 09:00:00", "not-transfer");
            rows.insert("scrm_customer_clue_invited_by_user", "id", UUID.randomUUID().toString(), "user_id", user,
                    "customer_clue_id", clue, "app_id", appId, "update_time", Timestamp.valueOf(day + " 09:00:00"));
            rows.insert("scrm_customer_clue_transfer_to_customer", "customer_clue_id", clue, "user_id", user, "day", day, "app_id", appId);
        }
        CustomerClueSourceData byUser = sourceDataService.countTotalByUser("2026-02-01", "2026-02-03", user);
        // The by-user window covers only the first clue's day, and the by-app window only the
        // second's.
        assertEquals(List.of(1, 1), List.of(byUser.getCustomerClueQuantity(), byUser.getCustomerQuantity()));
        CustomerClueSourceData byApp = sourceDataService.countTotal("2026-02-04", "2026-02-05", appId);
        assertEquals(List.of(1, 1), List.of(byApp.getCustomerClueQuantity(), byApp.getCustomerQuantity()));
        CustomerClueSourceData allDays = sourceDataService.countTotalByUser(null, null, user);
        // Null bounds count both clues.
        assertEquals(List.of(2, 2), List.of(allDays.getCustomerClueQuantity(), allDays.getCustomerQuantity()));
    }

    @Test
    void todayCountsOfAMember() {
        String clue = clue("Zoe", "2026-02-01 09:00:00", "not-transfer");
        // One visit is stamped now and one on an earlier day; only the first counts as today, and
        // shares come back as 0 rather than null.
        action(clue, "visit", 1, new Timestamp(System.currentTimeMillis()).toString());
        action(clue, "visit", 1, "2026-02-01 11:00:00");
        CustomerClueSourceData today = sourceDataService.countToday(user);
        assertEquals(1, today.getVisitQuantity());
        assertEquals(0, today.getShareQuantity());
    }

    @Test
    void clueListsOfAMember() {
        String zoe = clue("Zoe", "2026-02-01 09:00:00", "not-transfer");
        String max = clue("Max", "2026-02-02 09:00:00", "transfered-customer");
        // Created by the same member but never invited, so no list for this member returns it.
        clue("Other", "2026-02-03 09:00:00", "not-transfer"); // not this member's
        for (String clue : new String[]{zoe, max}) {
            rows.insert("scrm_customer_clue_invited_by_user", "id", UUID.randomUUID().toString(), "user_id", user,
                    "customer_clue_id", clue, "app_id", appId, "update_time", new Timestamp(System.currentTimeMillis()));
        }
        // visit() and share() increment the clue's action-data counters; Zoe's visits reach 2, as
        // checked below.
        actionDataMapper.visit(zoe);
        actionDataMapper.visit(zoe);
        actionDataMapper.share(max);
        // Max's only source action is a level-2 share, which the level filter below relies on.
        action(max, "share", 2, "2026-02-02 10:00:00");

        Page page = page();
        page.put("userId", user);
        // Without orderBy, Max, the clue created later, comes first; the total of 2 leaves out the
        // uninvited clue.
        assertEquals(List.of(max, zoe), ids(clueMapper.selectPageForUser(page)));
        assertEquals(2, page.getTotal());
        // orderBy is passed as a raw SQL fragment naming the action-data alias, and Zoe's 2 visits
        // put her first.
        page.put("orderBy", "ad.visit_quantity DESC");
        assertEquals(List.of(zoe, max), ids(clueMapper.selectPageForUser(page)));
        // The caller supplies the LIKE wildcards; with start and end both at midnight of Zoe's
        // creation day, Zoe, created at 09:00, is still expected.
        page.put("appellation", "%Zo%");
        page.put("startTime", Timestamp.valueOf("2026-02-01 00:00:00"));
        page.put("endTime", Timestamp.valueOf("2026-02-01 00:00:00"));
        assertEquals(List.of(zoe), ids(clueMapper.selectPageForUser(page)));
        // Both clues are seeded as not-follow, so this filter leaves nothing.
        page.put("followStatus", "followed");
        assertTrue(clueMapper.selectPageForUser(page).isEmpty());

        Page level = page();
        level.put("userId", user);
        level.put("level", 2);
        // Only Max has a level-2 action; no clue in this test has a level-1 action.
        assertEquals(List.of(max), ids(clueMapper.selectPageForUserByLevel(level)));
        level.put("level", 1);
        assertTrue(clueMapper.selectPageForUserByLevel(level).isEmpty());

        UserCustomerClueGetResponse one = clueMapper.selectForUser(zoe);
        assertEquals("Zoe", one.getAppellation());
        assertEquals("555-1", one.getPhone());
        // Phone and appellation come from the profile row, and the visit count from action data.
        assertEquals(2, one.getVisitQuantity());
        assertNull(clueMapper.selectForUser("none"));
    }

    @Test
    void sourceAndMaterialCounters() {
        String source = UUID.randomUUID().toString();
        rows.insert("scrm_customer_clue_source_data", "id", source, "visit_quantity", 0, "share_quantity", 0);
        // One visit and two shares raise the counters from 0 to 1 and 2.
        sourceDataMapper.visit(source);
        sourceDataMapper.share(source);
        sourceDataMapper.share(source);
        assertEquals(List.of(1, 2), jdbc.queryForList("SELECT visit_quantity, share_quantity FROM scrm_customer_clue_source_data WHERE id = ?",
                source).get(0).values().stream().map(v -> ((Number) v).intValue()).collect(Collectors.toList()));

        // Material counters start at 5 visits, 0 today, 0 shares, 2 clues and 0 customers.
        rows.insert("scrm_customer_clue_material_data", "id", material, "app_id", appId, "visit_quantity", 5, "today_visit_quantity", 0,
                "share_quantity", 0, "customer_clue_quantity", 2, "customer_quantity", 0);
        String transferred = clue("Max", "2026-02-02 09:00:00", "transfered-customer");
        String open = clue("Zoe", "2026-02-02 09:00:00", "not-transfer");
        // Only the transferred clue's action falls today.
        action(transferred, "visit", 1, new Timestamp(System.currentTimeMillis()).toString());
        action(open, "visit", 1, "2026-02-02 10:00:00");
        materialDataMapper.visit(material, 1, DateUtil.getToday0oClock(), "visit");
        materialDataMapper.share(material);
        materialDataMapper.updateCustomerQuantity(material, "transfered-customer");

        Page page = page();
        List<CustomerClueMaterialListResponse> list = materialService.selectMaterialPageWithData("Spring", appId, page);
        assertEquals(1, list.size());
        CustomerClueMaterialListResponse data = list.get(0);
        // Expected afterwards: visits 6, today's visits 1, shares 1, clues 3 and customers 1, the
        // last matching the one transferred clue.
        assertEquals(List.of(6, 1, 1, 3, 1), List.of(data.getVisitQuantity(), data.getTodayVisitQuantity(), data.getShareQuantity(),
                data.getCustomerClueQuantity(), data.getCustomerQuantity()));
        // The name filter "Spring" matches the seeded material "Spring article"; "Autumn" matches
        // none.
        assertTrue(materialService.selectMaterialPageWithData("Autumn", appId, page()).isEmpty());

        // Looked up by customer identity id, which clue() sets to "id-" plus the clue id; each of
        // the two clues has one action.
        assertEquals(2, actionMapper.selectActionHistoryList(List.of("id-" + transferred, "id-" + open)).size());
        assertTrue(actionMapper.selectActionHistoryList(List.of("nobody")).isEmpty());
    }

    private String clue(String name, String time, String transferStatus) {
        // Every clue refers to the same material id, so the material row is inserted only on the
        // first call within a test.
        if (jdbc.queryForObject("SELECT COUNT(*) FROM scrm_material WHERE id = ?", Integer.class, material) == 0) {
            rows.insert("scrm_material", "id", material, "app_id", appId, "is_deleted", false, "type", "image_text",
                    "mark", "singleContent", "name", "Spring article", "create_time", new Timestamp(System.currentTimeMillis()));
        }
        String id = UUID.randomUUID().toString();
        // The identity id pattern feeds the action history lookup in sourceAndMaterialCounters.
        rows.insert("scrm_customer_clue", "id", id, "app_id", appId, "is_deleted", false, "create_time", Timestamp.valueOf(time),
                "create_by_user_id", user, "follow_status", "not-follow", "transfer_status", transferStatus,
                "customer_identity_id", "id-" + id, "customer_identity_type", "external-user-id");
        // Profile and action data reuse the clue's id; visit counters start at 0, and update_time
        // equals the creation time.
        rows.insert("customer_clue_profile", "id", id, "app_id", appId, "appellation", name, "phone", "555-1");
        rows.insert("scrm_customer_clue_action_data", "id", id, "app_id", appId, "visit_quantity", 0, "share_quantity", 0,
                "visit_article_quantity", 0, "update_time", Timestamp.valueOf(time));
        return id;
    }

    private void action(String clue, String type, int level, String time) {
        rows.insert("scrm_customer_clue_source_action", "id", UUID.randomUUID().toString(), "type", type, "customer_clue_id", clue,
                "material_id", material, "material_type", "article", "app_id", appId, "level", level,
                "create_by_user_id", user, "create_time", Timestamp.valueOf(time));
    }

    private static Page page() {
        Page page = new Page();
        page.setPageSize(10);
        return page;
    }

    private static List<String> ids(List<UserCustomerClueListResponse> list) {
        return list.stream().map(UserCustomerClueListResponse::getId).collect(Collectors.toList());
    }
}
