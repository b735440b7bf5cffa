/*
 * Seeds two members, a Sales department with Bo in it, and three welcomes a day apart. It then
 * checks which welcome a member gets and how assignments join to names. Ids carry the random appId
 * suffix so other tests' rows cannot match. W1 is owned by Uma directly, W2 is assigned to the
 * department, and W3, the newest, is assigned to Uma but disabled.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.Welcome;
import com.cyvedex.wxscrm.domain.WelcomeUser;
import com.cyvedex.wxscrm.service.WelcomeUserService;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Welcomes: W1 is Uma's own, W2 (newer) goes to the Sales department (Bo is in it), W3 (newest) is assigned to
 * Uma but disabled.
 */
class WelcomeSqlTest extends AppTestBase {
    @Autowired
    private WelcomeMapper welcomeMapper;
    @Autowired
    private WelcomeUserService welcomeUserService;
    @Autowired
    private JdbcTemplate jdbc;

    private final String appId = UUID.randomUUID().toString();
    /**
     * Row ids of the seeded rows; the user_id and dept_id values "uma", "bo" and "7" are separate
     * keys.
     */
    private final String uma = "U1-" + appId;
    private final String bo = "U2-" + appId;
    private final String sales = "D1-" + appId;
    private final String w1 = "W1-" + appId;
    private final String w2 = "W2-" + appId;
    private final String w3 = "W3-" + appId;

    @BeforeEach
    void seed() {
        SeedRows rows = new SeedRows(jdbc);
        rows.insert("wx_crop_user", "id", uma, "app_id", appId, "user_id", "uma", "name", "Uma", "is_deleted", 0);
        rows.insert("wx_crop_user", "id", bo, "app_id", appId, "user_id", "bo", "name", "Bo", "is_deleted", 0);
        rows.insert("wx_crop_dept", "id", sales, "app_id", appId, "dept_id", "7", "name", "Sales", "is_deleted", 0);
        // Membership links user_id "bo" to dept_id "7", not the row ids, so finding Bo's welcome
        // needs both translations.
        rows.insert("wx_crop_user_dept", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "bo", "dept_id", "7", "is_deleted", 0);
        welcome(rows, w1, uma, 1, 1);
        welcome(rows, w2, null, 2, 1);
        welcome(rows, w3, null, 3, 0);
        // Assignments refer to the department and member by row id.
        assign(rows, w2, null, sales);
        assign(rows, w3, uma, null);
    }

    @Test
    void aMemberGetsTheLatestEnabledWelcomeOfTheirOwnOrOfTheirDepartment() {
        // Uma gets W1 and not the newer W3, because W3 is disabled.
        assertEquals(w1, welcomeMapper.selectLastByUserId(uma).getId());
        // Bo has no welcome of his own; he reaches W2 through Bo row → "bo" → dept "7" → Sales row
        // → assignment.
        assertEquals(w2, welcomeMapper.selectLastByUserId(bo).getId());
        // An unknown member gets null rather than an exception.
        assertNull(welcomeMapper.selectLastByUserId("nobody-" + appId));
    }

    @Test
    void assignmentsComeWithNamesAndDepartmentWelcomesAreFoundAndDeleted() {
        List<WelcomeUser> assigned = welcomeUserService.selectJoinListByWelcomeIds(Arrays.asList(w1, w2, w3));
        // W1 has no assignment row, so two rows come back: W2's shows the department name and W3's
        // the user name, in the order Sales then Uma.
        assertEquals(Arrays.asList("Sales", "Uma"), assigned.stream()
                .map(u -> u.getDeptName() != null ? u.getDeptName() : u.getUserName()).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(w2), welcomeUserService.selectJoinListDeptByWelcomeIds(Arrays.asList(w1, w2, w3))
                .stream().map(WelcomeUser::getWelcomeId).collect(Collectors.toList()));
        assertTrue(welcomeUserService.selectJoinListByWelcomeIds(Collections.emptyList()).isEmpty());

        assertEquals(Collections.singletonList(w2), welcomeMapper.selectListByDeptId(sales).stream().map(Welcome::getId).collect(Collectors.toList()));
        // Deleting by department removes the welcome itself, as selectById returns null
        // afterwards; the second delete finds nothing and returns 0.
        assertEquals(1, welcomeMapper.deleteByDeptId(sales));
        assertNull(welcomeMapper.selectById(w2));
        assertTrue(welcomeMapper.selectListByDeptId(sales).isEmpty());
        assertEquals(0, welcomeMapper.deleteByDeptId(sales));
    }

    private void welcome(SeedRows rows, String id, String userId, int day, int enabled) {
        // The date string is valid only for day 1 to 9.
        Timestamp time = Timestamp.valueOf("2026-05-0" + day + " 10:00:00");
        rows.insert("scrm_welcome", "id", id, "app_id", appId, "type", "text", "content", "hi", "user_id", userId,
                "is_enabled", enabled, "is_deleted", 0, "create_time", time, "update_time", time);
    }

    private void assign(SeedRows rows, String welcomeId, String userId, String deptId) {
        // Each assignment sets only one of userId and deptId; the other stays null.
        rows.insert("welcome_user", "id", UUID.randomUUID().toString(), "app_id", appId, "welcome_id", welcomeId,
                "user_id", userId, "dept_id", deptId, "create_time", new Timestamp(System.currentTimeMillis()));
    }
}
