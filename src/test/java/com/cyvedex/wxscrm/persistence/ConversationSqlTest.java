/*
 * Checks the conversation archive SQL: the conversations one member can see, the members with
 * archive permission, and the per-member chat statistics of a day. Every conversation id and the
 * test's member ids carry a random crop id, so queries meet only this test's rows. message()
 * numbers its rows with a counter shared by all calls in one test. It also writes the sender, the
 * sender type and the recipient list that the statistics read.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.model.dto.CustomerConversation;
import com.cyvedex.wxscrm.model.dto.UserConversationQuantity;
import com.cyvedex.wxscrm.model.dto.UserMessageQuantity;
import com.cyvedex.wxscrm.model.dto.UserReply;
import com.cyvedex.wxscrm.model.response.ConversationCoverResponse;
import com.cyvedex.wxscrm.service.CropConversationConfigService;
import com.cyvedex.wxscrm.service.CropConversationCoverService;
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

/** Conversation archive: a member's conversations, the archived members, and the day's chat statistics per member. */
class ConversationSqlTest extends AppTestBase {
    @Autowired
    private CropConversationGrowthMapper growthMapper;
    @Autowired
    private CropConversationCoverService coverService;
    @Autowired
    private CropConversationConfigService configService;
    @Autowired
    private JdbcTemplate jdbc;

    private final String cropId = UUID.randomUUID().toString();
    private SeedRows rows;
    /**
     * Pre-incremented in message(), so sequences run 1, 2, 3 within each test instance.
     */
    private long sequence;

    @BeforeEach
    void seed() {
        rows = new SeedRows(jdbc);
    }

    @Test
    void conversationsOfAMember() {
        conversation("c1", "single", "2026-01-01 10:00:00", "hi");
        conversation("g1", "group", "2026-01-02 10:00:00", "hello all");
        String u1 = cropId + "-u1";
        String u2 = cropId + "-u2";
        // u1 can see both conversations, u2 only the group.
        cover("c1", u1, "Customer Zoe");
        cover("g1", u1, "Sales group");
        cover("g1", u2, "Sales group");

        Page page = new Page();
        page.setPageSize(10);
        // Newest last message first, so g1 comes before c1; each row carries its conversation's
        // last message and type.
        List<ConversationCoverResponse> list = coverService.selectPageForUser(u1, null, null, page);
        assertEquals(List.of(cropId + "g1", cropId + "c1"), list.stream().map(ConversationCoverResponse::getConversationId).collect(Collectors.toList()));
        assertEquals("hello all", list.get(0).getLastMessage());
        assertEquals("group", list.get(0).getConversationType());
        // The lower-case "zoe" is expected to match "Customer Zoe"; the type filter then keeps the
        // single chat, and asking for groups rejects it.
        assertEquals(1, coverService.selectPageForUser(u1, "zoe", "single", new Page()).size());
        assertTrue(coverService.selectPageForUser(u1, "zoe", "group", new Page()).isEmpty());

        // u1 appears on two covers but only once in the array; an unknown crop gives an empty
        // array, not null.
        assertArrayEquals(new String[]{u1, u2}, configService.selectLocalPermitUserIdArray(cropId));
        assertEquals(0, configService.selectLocalPermitUserIdArray("no-crop").length);
    }

    @Test
    void dayStatisticsPerMember() {
        // One day's traffic: a customer opens c1 and u1 replies twice, u1 starts c2, a customer
        // writes to u2 in c3, and u1 posts in group g1; u2's c4 message falls on the next day.
        message("c1", "single", "cust1", "external", "[\"u1\"]", "2026-03-01 10:00:00");
        message("c1", "single", "u1", "internal", "[\"cust1\"]", "2026-03-01 10:05:00");
        message("c1", "single", "u1", "internal", "[\"cust1\"]", "2026-03-01 10:06:00");
        message("c2", "single", "u1", "internal", "[\"cust2\"]", "2026-03-01 11:00:00");
        message("c3", "single", "cust3", "external", "[\"u2\"]", "2026-03-01 12:00:00");
        message("g1", "group", "u1", "internal", "[\"u2\"]", "2026-03-01 13:00:00");
        message("c4", "single", "u2", "internal", "[\"cust4\"]", "2026-03-02 09:00:00");
        Date start = Timestamp.valueOf("2026-03-01 00:00:00");
        Date end = Timestamp.valueOf("2026-03-02 00:00:00");

        Map<String, Integer> conversations = growthMapper.selectUserConversationQuantity(cropId, start, end).stream()
                .collect(Collectors.toMap(UserConversationQuantity::getWxUserId, UserConversationQuantity::getConversationQuantity));
        // u1 sent in c1, c2 and g1, yet the count is 2, so only single chats count; u2's only own
        // message lies outside the window.
        assertEquals(Map.of("u1", 2), conversations);
        Map<String, Integer> messages = growthMapper.selectUserMessageQuantity(cropId, start, end).stream()
                .collect(Collectors.toMap(UserMessageQuantity::getWxUserId, UserMessageQuantity::getMessageQuantity));
        // Two messages in c1 plus one in c2 make 3; the group message is not counted.
        assertEquals(Map.of("u1", 3), messages);

        List<CustomerConversation> received = growthMapper.selectCustomerConversation(cropId, start, end);
        // c1 and c3 are the conversations in which an external sender wrote that day; each row
        // keeps the customer's id and the message's recipient list.
        assertEquals(List.of(cropId + "c1", cropId + "c3"), received.stream().map(CustomerConversation::getConversationId).collect(Collectors.toList()));
        assertEquals("[\"u2\"]", received.get(1).getToList());
        assertEquals("cust1", received.get(0).getWxCustomerId());

        UserReply reply = growthMapper.selectUserReplyTimeByConversation(cropId + "c1", received.get(0).getFirstMessageTime());
        assertEquals("u1", reply.getWxUserId());
        // Of u1's two replies after the customer's first message, the earlier one at 10:05 is
        // returned.
        assertEquals(Timestamp.valueOf("2026-03-01 10:05:00").getTime(), reply.getReplyTime().getTime());
        // No member answered in c3, so the lookup yields null.
        assertNull(growthMapper.selectUserReplyTimeByConversation(cropId + "c3", received.get(1).getFirstMessageTime()));

        Date nextDay = Timestamp.valueOf("2026-03-03 00:00:00");
        // The next day holds only u2's internal message, so no customer conversation is found.
        assertTrue(growthMapper.selectCustomerConversation(cropId, end, nextDay).isEmpty());
    }

    private void conversation(String id, String type, String time, String lastMessage) {
        rows.insert("scrm_crop_conversation", "id", cropId + id, "type", type, "last_message_time", Timestamp.valueOf(time),
                "last_message", lastMessage);
    }

    private void cover(String conversationId, String viewUserId, String name) {
        rows.insert("scrm_crop_conversation_cover", "id", UUID.randomUUID().toString(), "crop_id", cropId,
                "conversation_id", cropId + conversationId, "view_user_id", viewUserId, "name", name);
    }

    private void message(String conversationId, String type, String from, String fromType, String toList, String time) {
        rows.insert("scrm_crop_conversation_message", "id", UUID.randomUUID().toString(), "crop_id", cropId, "sequence", ++sequence,
                "conversation_id", cropId + conversationId, "conversation_type", type, "from", from, "from_user_type", fromType,
                "to_list", toList, "message_time", Timestamp.valueOf(time), "message_type", "text");
    }
}
