/*
 * Seeds rows straight into the database through SeedRows and JdbcTemplate, then checks what the
 * knowledge-answer mapper and the radar-item service read back. The first test finds a reply by
 * keyword; the second lists a radar's visits with visitor and member names and counts visits
 * overall and inside a day window. Every id and filter carries the instance's random appId, so
 * rows from other tests never match.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.InteractRadarItem;
import com.cyvedex.wxscrm.model.response.InteractRadarStatVisitResponse;
import com.cyvedex.wxscrm.service.InteractRadarItemService;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Knowledge answers found by keyword, and a radar's visits by customer Ann (twice, once today) and fan Fay. */
class KnowledgeAndRadarSqlTest extends AppTestBase {
    @Autowired
    private KnowledgeAnswerMapper answerMapper;
    @Autowired
    private InteractRadarItemService radarItemService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit builds a fresh instance for each test method, so each test gets its own appId and its
     * rows stay apart from those of other tests and earlier runs.
     */
    private final String appId = UUID.randomUUID().toString();

    @Test
    void theFirstAnswerOfTheEntryWithTheKeywordIsTheReply() {
        SeedRows rows = new SeedRows(jdbc);
        String knowledge = "K-" + appId;
        rows.insert("scrm_knowledge", "id", knowledge, "app_id", appId, "keyword_name", "price", "is_deleted", 0);
        rows.insert("scrm_knowledge_keyword", "id", UUID.randomUUID().toString(), "knowledge_id", knowledge, "keyword", "price-" + appId);
        // The sequence-2 answer goes in before the sequence-1 answer, so the expected A1 shows the
        // reply follows sequence, not insertion order.
        rows.insert("scrm_knowledge_answer", "id", "A2-" + appId, "app_id", appId, "knowledge_id", knowledge, "type", "text", "sequence", 2, "is_deleted", 0);
        rows.insert("scrm_knowledge_answer", "id", "A1-" + appId, "app_id", appId, "knowledge_id", knowledge, "type", "image", "sequence", 1, "is_deleted", 0);
        assertEquals("A1-" + appId, answerMapper.selectByKeyword("price-" + appId).getId());
        // A keyword with no keyword row yields null rather than an empty answer.
        assertNull(answerMapper.selectByKeyword("cost-" + appId));
    }

    @Test
    void visitsAreListedWithTheVisitorAndCountedInAllAndToday() {
        SeedRows rows = new SeedRows(jdbc);
        String radar = "R-" + appId;
        rows.insert("wx_crop_customer", "id", "C1-" + appId, "app_id", appId, "external_user_id", "e1", "name", "Ann", "is_deleted", 0);
        rows.insert("wx_fans", "id", "open-" + appId, "app_id", appId, "appellation", "Fay", "head_image", "f.png", "is_deleted", 0);
        rows.insert("wx_crop_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "uma", "name", "Uma", "is_deleted", 0);
        // Ann visits on May 1 and May 2 as visitor type 1; Fay visits once on May 2 as type 2,
        // passing her wx_fans id as both customer_id and open_id.
        visit(rows, radar, "C1-" + appId, null, 1, "2026-05-01 10:00:00");
        visit(rows, radar, "C1-" + appId, null, 1, "2026-05-02 10:00:00");
        visit(rows, radar, "open-" + appId, "open-" + appId, 2, "2026-05-02 11:00:00");

        Page page = new Page();
        page.setPageSize(2);
        page.put("appId", appId);
        page.put("interactRadarId", radar);
        // With page size 2 only two of the three visits come back while the page total still
        // reports 3; Fay's 11:00 visit, the newest, comes first and Ann's May 2 visit second.
        List<InteractRadarItem> items = radarItemService.page(page);
        assertEquals(3, page.getTotal());
        assertEquals("Fay", items.get(0).getFansName());
        assertEquals("Ann", items.get(1).getCustomerName());
        // Uma is found through the visit's user_id uma matched to the wx_crop_user row.
        assertEquals("Uma", items.get(1).getUserName());
        page.put("interactRadarId", "none-" + appId);
        // An unknown radar id gives an empty list, not null.
        assertTrue(radarItemService.page(page).isEmpty());

        InteractRadarStatVisitResponse stat = radarItemService.statVisitByRadarId("2026-05-02 00:00:00", "2026-05-02 23:59:59", radar);
        // Expected: 2 distinct visitors and 3 visits in all; inside the May 2 window, Ann's second
        // visit and Fay's make 2 visitors and 2 visits.
        assertEquals(Arrays.asList(2L, 3L, 2L, 2L), Arrays.asList(stat.getVisitPeopleQuantity(), stat.getVisitQuantity(),
                stat.getTodayVisitPeopleQuantity(), stat.getTodayVisitQuantity()));
        InteractRadarStatVisitResponse none = radarItemService.statVisitByRadarId("2026-05-02 00:00:00", "2026-05-02 23:59:59", "none-" + appId);
        // With no visits the count is 0, not null.
        assertEquals(0L, none.getVisitQuantity());
    }

    private void visit(SeedRows rows, String radar, String customerId, String openId, int visitorType, String time) {
        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form; the same instant fills both
        // visit_time and create_time.
        Timestamp at = Timestamp.valueOf(time);
        rows.insert("scrm_interact_radar_item", "id", UUID.randomUUID().toString(), "app_id", appId, "interact_radar_id", radar,
                "customer_id", customerId, "open_id", openId, "user_id", "uma", "visitor_type", visitorType, "visit_time", at,
                "create_time", at, "is_deleted", 0);
    }
}
