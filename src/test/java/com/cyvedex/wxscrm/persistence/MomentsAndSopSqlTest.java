/*
 * Tests moments-content and SOP mission queries against rows written straight into the database
 * with SeedRows. Each test instance draws a random appId, and every query here is scoped by it, so
 * rows left by other tests cannot change the counts. The moments test seeds three posts with
 * posters and pages them by app. It then filters them by member and fetches the posters by content
 * id. The SOP test counts one member's ongoing missions per type and lists a template's members
 * joined with their member names.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.MomentsContent;
import com.cyvedex.wxscrm.domain.MomentsUser;
import com.cyvedex.wxscrm.model.response.sop.SopMissionTemplateUserResponse;
import com.cyvedex.wxscrm.persistence.sop.SopMissionMapper;
import com.cyvedex.wxscrm.service.MomentsContentService;
import com.cyvedex.wxscrm.service.MomentsUserService;
import com.cyvedex.wxscrm.service.sop.SopMissionService;
import com.cyvedex.wxscrm.service.sop.SopMissionTemplateToUserService;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Moments posts (the app's, a member's) with their posters; SOP mission counts per type and a template's members. */
class MomentsAndSopSqlTest extends AppTestBase {
    @Autowired
    private MomentsContentService contentService;
    @Autowired
    private MomentsContentMapper contentMapper;
    @Autowired
    private MomentsUserService momentsUserService;
    @Autowired
    private SopMissionService missionService;
    @Autowired
    private SopMissionMapper missionMapper;
    @Autowired
    private SopMissionTemplateToUserService templateUserService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own app id and its
     * own rows.
     */
    private final String appId = UUID.randomUUID().toString();
    private SeedRows rows;

    @BeforeEach
    void seed() {
        // A fresh SeedRows bound to the autowired JdbcTemplate; the helpers below write through
        // it.
        rows = new SeedRows(jdbc);
    }

    @Test
    void momentsOfTheAppAndOfAMember() {
        // Times rise from pushed to draft to removed, so the expected page order below shows the
        // sort direction.
        String pushed = post("spring sale", true, false, "2026-01-02 10:00:00");
        String draft = post("draft", false, false, "2026-01-03 10:00:00");
        // Deleted, and given no poster, so it must drop out of every query below.
        post("removed", true, true, "2026-01-04 10:00:00");
        poster(pushed, "cu1", "Ann");
        poster(pushed, "cu2", "Bob");
        poster(draft, "cu1", "Ann");

        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        List<MomentsContent> all = contentService.page(page);
        // The draft comes before pushed because its time is later, so the page is newest first.
        // The removed post is excluded even though it was pushed, and the unpushed draft is still
        // listed.
        assertEquals(List.of(draft, pushed), all.stream().map(MomentsContent::getId).collect(Collectors.toList()));
        assertEquals(2, page.getTotal());

        Page mine = new Page();
        mine.put("appId", appId);
        mine.put("userId", "cu1");
        // cu1 also posted on the draft, yet only the pushed post comes back. The status flag is
        // the only difference between the two, so a member's list keeps only pushed posts.
        assertEquals(List.of(pushed), contentMapper.selectMomentsByUser(mine).stream().map(MomentsContent::getId).collect(Collectors.toList()));
        mine.put("userId", "cu9");
        assertTrue(contentMapper.selectMomentsByUser(mine).isEmpty());

        List<MomentsUser> posters = momentsUserService.selectListByContentIdList(List.of(pushed, draft));
        // Three rows: Ann and Bob on the pushed post, plus Ann again on the draft.
        assertEquals(3, posters.size());
        // The list is compared in order, so the pushed post's posters must come back as Ann then
        // Bob, their insertion order.
        assertEquals(List.of("Ann", "Bob"), posters.stream().filter(u -> u.getMomentsContentId().equals(pushed))
                .map(MomentsUser::getName).collect(Collectors.toList()));
        // An empty id list must yield an empty result rather than a query error.
        assertTrue(momentsUserService.selectListByContentIdList(List.of()).isEmpty());
    }

    @Test
    void sopMissionCountsAndTemplateMembers() {
        String wxUserId = UUID.randomUUID().toString();
        mission(wxUserId, "group-send", "ongoing");
        mission(wxUserId, "group-send", "ongoing");
        mission(wxUserId, "group-send", "finished");
        mission("other", "moments", "ongoing");
        // Two of the three group-send missions are ongoing, so the count is 2; the finished one is
        // left out. "moments" still appears with 0 although only another member has a mission of
        // that type, so the result carries that type's key even with no ongoing mission for this
        // member.
        assertEquals(Map.of("group-send", 2, "moments", 0), missionService.countOngoingMissionGroupByType(wxUserId));
        // No mission has status "ignored", so no type row comes back at all.
        assertTrue(missionMapper.countMissionGroupByType(wxUserId, "ignored").isEmpty());

        String template = UUID.randomUUID().toString();
        String userRowId = UUID.randomUUID().toString();
        // The member row id differs from its user_id "w1", so the assertion on getUserId shows
        // which column the join returns.
        rows.insert("wx_crop_user", "id", userRowId, "app_id", appId, "user_id", "w1", "name", "Ann", "is_deleted", false);
        rows.insert("scrm_sop_mission_template_to_user", "sop_mission_template_id", template, "wx_user_id", "w1", "app_id", appId, "sort_number", 1);
        // w2 has no member row, but it is still expected in the result.
        rows.insert("scrm_sop_mission_template_to_user", "sop_mission_template_id", template, "wx_user_id", "w2", "app_id", appId, "sort_number", 2);
        List<SopMissionTemplateUserResponse> users = templateUserService.selectListBySopMissionTemplateId(template);
        // sort_number 2 comes before 1, so members are listed by sort number descending.
        assertEquals(List.of("w2", "w1"), users.stream().map(SopMissionTemplateUserResponse::getWxUserId).collect(Collectors.toList()));
        assertEquals("Ann", users.get(1).getName());
        // getUserId carries the member row's id, not the wx user id "w1".
        assertEquals(userRowId, users.get(1).getUserId());
        assertTrue(templateUserService.selectListBySopMissionTemplateId("none").isEmpty());
    }

    /**
     * The pushed flag is stored in the status column, and create_time and push_time both get the
     * same time.
     */
    private String post(String title, boolean pushed, boolean deleted, String time) {
        String id = UUID.randomUUID().toString();
        rows.insert("scrm_moments_content", "id", id, "app_id", appId, "title", title, "status", pushed, "is_deleted", deleted,
                "create_time", Timestamp.valueOf(time), "push_time", Timestamp.valueOf(time));
        return id;
    }

    /**
     * Links a poster to a content id by crop_user_id.
     */
    private void poster(String contentId, String cropUserId, String name) {
        rows.insert("scrm_moments_user", "id", UUID.randomUUID().toString(), "moments_content_id", contentId,
                "crop_user_id", cropUserId, "name", name);
    }

    /**
     * Missions are never marked deleted here, so only status and owner decide the counts.
     */
    private void mission(String wxUserId, String type, String status) {
        rows.insert("scrm_sop_mission", "id", UUID.randomUUID().toString(), "app_id", appId, "wx_user_id", wxUserId,
                "type", type, "status", status, "is_deleted", false);
    }
}
