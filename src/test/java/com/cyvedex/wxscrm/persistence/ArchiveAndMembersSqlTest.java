/*
 * Exercises the SQL behind the conversation message archive, business-card members, moments
 * members and the moments admin check against a live schema. Each test instance draws random app
 * and conversation ids, so rows left by other tests cannot match its queries. SeedRows writes raw
 * rows through the injected JdbcTemplate. The services are then called and their ordering,
 * filters, paging totals and empty or null results are asserted. The page() helper hands out a
 * fresh ten-row Page for each call, because a paged call writes its total back into the Page it
 * receives.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.model.response.ConversationMessageResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardUserResponse;
import com.cyvedex.wxscrm.model.response.CropMomentsUserResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardUserService;
import com.cyvedex.wxscrm.service.CropConversationMessageService;
import com.cyvedex.wxscrm.service.CropMomentsUserService;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Archived messages of a conversation (by time and keyword, around a sequence); card and moments members; moments admins. */
class ArchiveAndMembersSqlTest extends AppTestBase {
    @Autowired
    private CropConversationMessageService messageService;
    @Autowired
    private CropBusinessCardUserService cardUserService;
    @Autowired
    private CropMomentsUserService momentsUserService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Fresh per test method under JUnit's default per-method lifecycle, which keeps every seeded
     * row scoped to one test.
     */
    private final String appId = UUID.randomUUID().toString();
    private final String conversation = UUID.randomUUID().toString();
    private SeedRows rows;

    @BeforeEach
    void seed() {
        rows = new SeedRows(jdbc);
    }

    @Test
    void messagesOfAConversation() {
        String wxUserId = UUID.randomUUID().toString();
        // The sender's user_id is the value every message stores in "from", which is how the first
        // result resolves to the sender name Ann.
        rows.insert("wx_crop_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", wxUserId, "name", "Ann", "is_deleted", false);
        // Forty messages, with sequence i stamped at minute i past ten; only message 5 contains
        // the keyword searched for below.
        for (int i = 1; i <= 40; i++) {
            rows.insert("scrm_crop_conversation_message", "id", UUID.randomUUID().toString(), "sequence", i, "conversation_id", conversation,
                    "conversation_type", "single", "from", wxUserId, "from_user_type", "internal", "message_type", "text",
                    "content", i == 5 ? "refund please" : "message " + i,
                    "message_time", Timestamp.valueOf(String.format("2026-04-01 10:%02d:00", i)));
        }

        Page page = page();
        // The expected result is sequences 6, 5, 4, 3, so both window ends are inclusive and rows
        // come newest first; a null keyword adds no text filter.
        List<ConversationMessageResponse> list = messageService.selectPage(conversation, appId,
                Timestamp.valueOf("2026-04-01 10:03:00"), Timestamp.valueOf("2026-04-01 10:06:00"), null, page);
        assertEquals(List.of("message 6", "refund please", "message 4", "message 3"),
                list.stream().map(ConversationMessageResponse::getContent).collect(Collectors.toList()));
        assertEquals("Ann", list.get(0).getSender().getName());
        // With no time bounds, the substring "refund" matches only message 5 of the forty.
        assertEquals(1, messageService.selectPage(conversation, appId, null, null, "refund", page()).size());
        assertTrue(messageService.selectPage(conversation, appId, null, null, "nothing", page()).isEmpty());

        Page around = page();
        // The test expects a total of 35 of the 40 rows, with the row of sequence 35 returned
        // first; an unknown conversation yields an empty list.
        List<ConversationMessageResponse> bySequence = messageService.selectPageBySequence(conversation, appId, 5, around);
        assertEquals(35, around.getTotal());
        assertEquals("message 35", bySequence.get(0).getContent());
        assertTrue(messageService.selectPageBySequence("none", appId, 5, page()).isEmpty());
    }

    @Test
    void cardAndMomentsMembers() {
        // Sort numbers 1 and 2; the expected order Bob then Ann shows members come highest sort
        // number first.
        rows.insert("crop_business_card_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "u1", "name", "Ann", "sort_number", 1);
        rows.insert("crop_business_card_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "u2", "name", "Bob", "sort_number", 2);
        String card = UUID.randomUUID().toString();
        // Only Ann owns a card, so Bob's row must still appear with a null card id, while Ann's
        // carries the card id and its default flag.
        rows.insert("crop_business_card", "id", card, "app_id", appId, "user_id", "u1", "is_deleted", false, "is_default", true, "avatar", "/a.png");
        List<CropBusinessCardUserResponse> cardUsers = cardUserService.selectListByAppId(appId);
        assertEquals(List.of("Bob", "Ann"), cardUsers.stream().map(CropBusinessCardUserResponse::getName).collect(Collectors.toList()));
        assertNull(cardUsers.get(0).getBusinessCardId());
        assertEquals(card, cardUsers.get(1).getBusinessCardId());
        assertTrue(cardUsers.get(1).getIsDefault());
        assertTrue(cardUserService.selectListByAppId("no-app").isEmpty());

        rows.insert("crop_moments_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "u1", "name", "Ann", "sort_number", 3);
        List<CropMomentsUserResponse> momentsUsers = momentsUserService.selectListByAppId(appId);
        assertEquals(List.of("u1"), momentsUsers.stream().map(CropMomentsUserResponse::getUserId).collect(Collectors.toList()));
        // Unlike selectListByAppId, this lookup is expected to return null rather than an empty
        // list for an app with no members.
        assertNull(momentsUserService.selectUserListByAppId("no-app"));

        String role = UUID.randomUUID().toString();
        String account = UUID.randomUUID().toString();
        // The admin check passes only when the username belongs to an account of the given app
        // that holds the role through an undeleted account-role row; a different username or a
        // different app gives false.
        rows.insert("sys_account", "id", account, "app_id", appId, "username", "w1", "is_deleted", false);
        rows.insert("sys_account_role", "id", UUID.randomUUID().toString(), "account_id", account, "role_id", role, "is_deleted", false);
        assertTrue(momentsUserService.userIdInAdminList(role, "w1", appId));
        assertFalse(momentsUserService.userIdInAdminList(role, "w2", appId));
        assertFalse(momentsUserService.userIdInAdminList(role, "w1", "other-app"));
    }

    private static Page page() {
        Page page = new Page();
        page.setPageSize(10);
        return page;
    }
}
