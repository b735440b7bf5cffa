/*
 * Checks the business card SQL: the app's card list, a member's viewing history, the viewer,
 * pinned and hidden pages of one card, and the statements that recount a card's and a tag's
 * quantities. Before each test three cards are seeded, but only the owners of the first two are
 * added as card members. Views, pins and phrases are raw rows inserted through SeedRows, and the
 * recounted values are read back with plain JDBC.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.model.response.CropBusinessCardCustomerResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardListResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardCustomerService;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Business cards: the app's card list, a member's viewing history, who viewed/hid/pinned a card, recounts. */
class BusinessCardSqlTest extends AppTestBase {
    @Autowired
    private CropBusinessCardMapper cardMapper;
    @Autowired
    private CropBusinessCardTagMapper tagMapper;
    @Autowired
    private CropBusinessCardCustomerService customerService;
    @Autowired
    private JdbcTemplate jdbc;

    private final String appId = UUID.randomUUID().toString();
    private SeedRows rows;
    private String card1;
    private String card2;

    @BeforeEach
    void seed() {
        rows = new SeedRows(jdbc);
        // Sort numbers 5 and 9 give the expected list order Bob then Ann, highest sort number
        // first.
        card1 = card("u1", "Ann", 5);
        card2 = card("u2", "Bob", 9);
        card("u3", "Carl", 20); // owner is no card member
        for (String user : new String[]{"u1", "u2"}) {
            rows.insert("crop_business_card_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", user);
        }
    }

    @Test
    void cardListAndHistory() {
        List<CropBusinessCardListResponse> list = cardMapper.selectWeappList(appId);
        assertEquals(List.of("Bob", "Ann"), list.stream().map(CropBusinessCardListResponse::getName).collect(Collectors.toList()));
        assertTrue(cardMapper.selectWeappList("no-app").isEmpty());

        String member = UUID.randomUUID().toString();
        // The member views card1 and then card2; a later view of card1 by someone else must not
        // affect this member's history.
        view(card1, member, "2026-01-01 10:00:00");
        view(card2, member, "2026-01-02 10:00:00");
        view(card1, UUID.randomUUID().toString(), "2026-01-03 10:00:00");
        List<CropBusinessCardListResponse> history = cardMapper.selectHistory(appId, member);
        // This member's newest view comes first; if the other member's later view of card1 were
        // counted, card1 would lead instead.
        assertEquals(List.of(card2, card1), history.stream().map(CropBusinessCardListResponse::getId).collect(Collectors.toList()));
        // Compared as epoch millis because Timestamp.equals returns false for any object that is
        // not a Timestamp.
        assertEquals(Timestamp.valueOf("2026-01-02 10:00:00").getTime(), history.get(0).getViewTime().getTime());
        assertTrue(cardMapper.selectHistory(appId, "nobody").isEmpty());
    }

    @Test
    void peopleOfACardAndRecounts() {
        String m1 = UUID.randomUUID().toString();
        String m2 = UUID.randomUUID().toString();
        // Only m1 has a member profile; m2 has views but no profile row.
        rows.insert("member", "id", m1, "app_id", appId, "name", "ann", "appellation", "Ms Ann", "head_image", "a.png");
        view(card1, m1, "2026-01-01 10:00:00");
        view(card1, m2, "2026-01-02 10:00:00");
        rows.insert("scrm_business_card_top", "id", UUID.randomUUID().toString(), "member_id", m1, "business_card_id", card1,
                "create_time", Timestamp.valueOf("2026-01-01 11:00:00"), "union_id", "un1");
        for (int i = 0; i < 3; i++) {
            rows.insert("scrm_business_card_phrase", "id", UUID.randomUUID().toString(), "member_id", m1, "business_card_id", card1);
        }

        Page page = new Page();
        page.setPageSize(10);
        // Total 2, with the later viewer m2 first; m1's row carries its profile's appellation and
        // head image, and m2 is listed even though it has no profile.
        List<CropBusinessCardCustomerResponse> viewers = customerService.selectViewPage(card1, page);
        assertEquals(2, page.getTotal());
        assertEquals(m2, viewers.get(0).getMemberId());
        assertEquals("Ms Ann", viewers.get(1).getAppellation());
        assertEquals("a.png", viewers.get(1).getHeadImage());
        // The same Page is reused, so each paged call overwrites its total. No hide rows exist, so
        // the hidden page is empty.
        List<CropBusinessCardCustomerResponse> top = customerService.selectTopPage(card1, page);
        assertEquals(1, top.size());
        assertEquals("un1", top.get(0).getUnionId());
        assertTrue(customerService.selectHidePage(card1, page).isEmpty());

        // Each statement recomputes one counter from the rows: 2 viewers, 1 pin, 0 hides and 3
        // phrases.
        cardMapper.updateViewQuantity(card1);
        cardMapper.updateTopQuantity(card1);
        cardMapper.updateHideQuantity(card1);
        cardMapper.updatePhraseQuantity(card1);
        // Spring's queryForList returns column maps that keep the SELECT's column order, so
        // values() lines up with the expected list; each value goes through Number because the
        // driver's numeric type may vary.
        assertEquals(List.of(2, 1, 0, 3), jdbc.queryForList("SELECT view_person_quantity, top_quantity, hide_quantity, phrase_quantity "
                + "FROM crop_business_card WHERE id = ?", card1).get(0).values().stream().map(v -> ((Number) v).intValue())
                .collect(Collectors.toList()));

        String tag = UUID.randomUUID().toString();
        // Seeded with 7 but backed by only one phrase row; the expected 1 after the update shows
        // it recounts rather than increments.
        rows.insert("scrm_business_card_tag", "id", tag, "app_id", appId, "phrase_quantity", 7);
        rows.insert("scrm_business_card_tag_phrase", "id", UUID.randomUUID().toString(), "business_card_tag_id", tag, "member_id", m1);
        tagMapper.updatePhraseQuantity(tag);
        assertEquals(1, ((Number) rows.value("SELECT phrase_quantity FROM scrm_business_card_tag WHERE id = ?", tag)).intValue());
    }

    private String card(String userId, String name, int sortNumber) {
        String id = UUID.randomUUID().toString();
        rows.insert("crop_business_card", "id", id, "app_id", appId, "is_deleted", false, "user_id", userId, "name", name,
                "sort_number", sortNumber, "create_time", new Timestamp(System.currentTimeMillis()));
        return id;
    }

    /**
     * Each view is stamped with the given time, which drives the newest-first orders checked
     * above.
     */
    private void view(String cardId, String memberId, String time) {
        rows.insert("scrm_business_card_view", "id", UUID.randomUUID().toString(), "business_card_id", cardId, "member_id", memberId,
                "app_id", appId, "create_time", Timestamp.valueOf(time));
    }
}
