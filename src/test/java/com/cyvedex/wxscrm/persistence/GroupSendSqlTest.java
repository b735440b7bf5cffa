/*
 * Checks the SQL for group sends: listing sends with or without drafts, counting recipients per
 * send and per sending member, and joining recipients to their customer, chat, tag or life-cycle
 * stage. The seed stores each send as a message row, its target rows, and one recipient row per
 * content item and recipient, so send S has four recipient rows for two customers. Most checks
 * turn on the gap between those per-item rows and the per-customer or per-member figures the
 * mappers return. The send, customer and chat ids end in a random appId made per test instance, so
 * only this test's rows match.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.model.request.GroupSendMessageStatsRequest;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageResponse;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageTargetResponse;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageUserResponse;
import com.cyvedex.wxscrm.model.response.GroupSendMessageStatsItemResponse;
import com.cyvedex.wxscrm.model.response.GroupSendMessageStatsResponse;
import com.cyvedex.wxscrm.service.GroupChatSendMessageTargetService;
import com.simple.mybatis.Page;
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
 * Group sends: S (to customers Ann and Bob, two items, sent by Uma: Ann succeeded, Bob failed), G (to Uma's chat
 * "Fans") and a draft D.
 */
class GroupSendSqlTest extends AppTestBase {
    @Autowired
    private GroupChatSendMessageMapper messageMapper;
    @Autowired
    private GroupChatSendMessageUserMapper userMapper;
    @Autowired
    private GroupChatSendMessageTargetService targetService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Default per-method test instances give each test its own appId; the send, customer and chat
     * ids below append it.
     */
    private final String appId = UUID.randomUUID().toString();
    private final String s = "S-" + appId;
    private final String g = "G-" + appId;
    private final String d = "D-" + appId;
    private final String ann = "C1-" + appId;
    private final String bob = "C2-" + appId;
    private final String chat = "G1-" + appId;

    @BeforeEach
    void seed() {
        SeedRows rows = new SeedRows(jdbc);
        // Uma's user id is "uma", the value that sender, group_owner and send_user_id hold.
        rows.insert("wx_crop_user", "id", UUID.randomUUID().toString(), "app_id", appId, "user_id", "uma", "name", "Uma", "avatar", "a.png", "is_deleted", 0);
        rows.insert("wx_crop_customer", "id", ann, "app_id", appId, "external_user_id", "e1", "name", "Ann", "is_deleted", 0);
        rows.insert("wx_crop_customer", "id", bob, "app_id", appId, "external_user_id", "e2", "name", "Bob", "is_deleted", 0);
        // quantity 12 is the chat's member count, read back by pageSendCustomerGroup.
        rows.insert("wx_crop_customer_group_chat", "id", chat, "app_id", appId, "chat_id", "wxchat", "name", "Fans", "owner", "uma",
                "quantity", 12, "is_deleted", 0);
        // The last argument orders creation times: a later day means a newer message.
        message(rows, s, "single", "to_be_send", 1);
        message(rows, g, "group", "to_be_send", 2);
        message(rows, d, "single", "draft", 3);
        // Customer sends target customer row ids with no owner; the chat send has no target id,
        // only the owner uma.
        target(rows, s, ann, null);
        target(rows, s, bob, null);
        target(rows, g, null, "uma");
        // Item i1 records Ann's success and Bob's failure, while i2 leaves both at to_be_send,
        // giving S two rows per customer.
        for (String item : Arrays.asList("i1", "i2")) {
            recipient(rows, s, item, ann, item.equals("i1") ? "success" : "to_be_send");
            recipient(rows, s, item, bob, item.equals("i1") ? "failure" : "to_be_send");
        }
        // The chat send's recipient is the chat row id.
        recipient(rows, g, "i3", chat, "to_be_send");
    }

    @Test
    void sendsAreListedWithoutDraftsUnlessAskedFor() {
        Page page = page();
        // With draft false, D is left out; G, created later, comes before S.
        page.put("draft", false);
        List<GroupChatSendMessageResponse> list = messageMapper.pageSendMessage(page);
        assertEquals(Arrays.asList(g, s), list.stream().map(GroupChatSendMessageResponse::getId).collect(Collectors.toList()));
        // The sender's name is joined in from the member with user id uma.
        assertEquals("Uma", list.get(0).getSenderName());
        Page drafts = page();
        // Asking for status draft returns only D.
        drafts.put("status", "draft");
        assertEquals(Collections.singletonList(d), messageMapper.pageSendMessage(drafts).stream()
                .map(GroupChatSendMessageResponse::getId).collect(Collectors.toList()));
    }

    @Test
    void recipientsAreCountedOncePerCustomerAndPerMember() {
        GroupChatSendMessage stats = userMapper.statsQuantity(s);
        // There are four rows but two distinct customers, so userQuantity and sendQuantity are 2,
        // and success and failure each count once.
        assertEquals(2, stats.getUserQuantity());
        assertEquals(2, stats.getSendQuantity());
        assertEquals(1, stats.getSendSuccessQuantity());
        assertEquals(1, stats.getSendFailQuantity());
        // An unknown send still returns a stats row, with a count of 0.
        assertEquals(0, userMapper.statsQuantity("none-" + appId).getUserQuantity());

        GroupSendMessageStatsRequest request = new GroupSendMessageStatsRequest();
        request.setSendMessageId(s);
        // All of S's rows share sender uma, so they form one group.
        List<GroupSendMessageStatsResponse> perMember = userMapper.statsQuantityByGroupUser(request);
        assertEquals(1, perMember.size());
        assertEquals("uma", perMember.get(0).getSender());
        assertEquals(2, perMember.get(0).getUserQuantity());
        assertEquals(1, perMember.get(0).getSendSuccessQuantity());
        assertEquals(1, perMember.get(0).getSendFailQuantity());
        // The status reads to_be_send, the value held by both the message and the i2 rows.
        assertEquals("to_be_send", perMember.get(0).getStatus());
        // With sendStatus 1, the customer count drops from 2 to 1.
        request.setSendStatus(1);
        assertEquals(1, userMapper.statsQuantityByGroupUser(request).get(0).getUserQuantity());
        // A sender list without uma matches nothing.
        request.setSendUserIdLisdt(Collections.singletonList("someone-else"));
        assertTrue(userMapper.statsQuantityByGroupUser(request).isEmpty());
    }

    @Test
    void recipientsOfASendComeWithTheirCustomerOrChat() {
        List<GroupChatSendMessageUserResponse> customers = userMapper.selectListCustomerByGroupChatSendMessageId(s);
        // There is one row per recipient row: 2 items × 2 customers = 4, and the distinct external
        // ids are e1 and e2.
        assertEquals(4, customers.size());
        assertEquals(Arrays.asList("e1", "e2"), customers.stream().map(GroupChatSendMessageUserResponse::getWxUserId).distinct().sorted().collect(Collectors.toList()));
        List<GroupChatSendMessageUserResponse> chats = userMapper.selectListGroupChatByGroupChatSendMessageId(g);
        assertEquals(1, chats.size());
        // The chat row gives its WeChat chat id and the owner's name, found from owner "uma".
        assertEquals("wxchat", chats.get(0).getWxGroupChatId());
        assertEquals("Uma", chats.get(0).getGroupChatOwnerName());
        // S has only customer recipients, so the chat join finds nothing.
        assertTrue(userMapper.selectListGroupChatByGroupChatSendMessageId(s).isEmpty());

        Page customerPage = new Page();
        customerPage.setPageSize(10);
        // This page has no appId, so the send id alone scopes it.
        customerPage.put("sendMessageId", s);
        List<GroupSendMessageStatsItemResponse> perCustomer = userMapper.pageSendCustomer(customerPage);
        // The total counts customers, 2, not the 4 recipient rows.
        assertEquals(2, customerPage.getTotal());
        assertEquals(Arrays.asList("Ann", "Bob"), perCustomer.stream().map(GroupSendMessageStatsItemResponse::getCustomerName).sorted().collect(Collectors.toList()));
        Page chatPage = new Page();
        // No page size is set here.
        chatPage.put("sendMessageId", g);
        List<GroupSendMessageStatsItemResponse> perChat = userMapper.pageSendCustomerGroup(chatPage);
        assertEquals(1, perChat.size());
        assertEquals("Fans", perChat.get(0).getGroupChatName());
        // 12 comes from the chat's own quantity column.
        assertEquals(12, perChat.get(0).getGroupChatQuantity());

        List<GroupChatSendMessageTargetResponse> targets = targetService.selectListCustomerByGroupChatSendMessageId(s);
        // Target rows give customer names through target_id.
        assertEquals(Arrays.asList("Ann", "Bob"), targets.stream().map(GroupChatSendMessageTargetResponse::getUserName).sorted().collect(Collectors.toList()));
        List<GroupChatSendMessageTargetResponse> owners = targetService.selectListGroupChatByGroupChatSendMessageId(appId, g);
        assertEquals(1, owners.size());
        assertEquals("Uma", owners.get(0).getGroupOwnerName());
        // groupChatQuantity is 1 here, the one chat target owned by Uma, unlike the 12 members
        // read above.
        assertEquals(1, owners.get(0).getGroupChatQuantity());
        // An unknown send gives an empty list.
        assertTrue(targetService.selectListGroupChatByGroupChatSendMessageId(appId, "none-" + appId).isEmpty());
    }

    @Test
    void tagAndLifeCycleSendsGiveTheTagOrStageEachCustomerWasReachedBy() {
        SeedRows rows = new SeedRows(jdbc);
        String tag = "T-" + appId;
        String stage = "L-" + appId;
        // Only Ann carries tag VIP and only Bob is at stage new, while both customers receive each
        // send.
        rows.insert("wx_crop_customer_tag", "id", tag, "app_id", appId, "name", "VIP", "is_deleted", 0);
        rows.insert("wx_crop_customer_belong_tag", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", ann, "tag_id", tag);
        rows.insert("scrm_customer_life_cycle", "id", stage, "app_id", appId, "cycle_name", "new", "is_deleted", 0);
        rows.insert("scrm_customer_life_cycle_to_user", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", bob,
                "customer_life_cycle_id", stage);
        // Days 4 and 5 keep these creation times after the seeded sends.
        message(rows, "TG-" + appId, "tag", "to_be_send", 4);
        message(rows, "LC-" + appId, "lifeCycle", "to_be_send", 5);
        target(rows, "TG-" + appId, tag, null);
        target(rows, "LC-" + appId, stage, null);
        for (String customer : Arrays.asList(ann, bob)) {
            // Both customers get a row on both sends, so any narrowing must come from tag or stage
            // membership.
            recipient(rows, "TG-" + appId, "i4", customer, "new");
            recipient(rows, "LC-" + appId, "i5", customer, "new");
        }

        List<GroupChatSendMessageUserResponse> byTag = userMapper.selectListTagByGroupChatSendMessageId("TG-" + appId);
        // The tag send comes back with only Ann, the customer in the tag.
        assertEquals(1, byTag.size());
        assertEquals(ann, byTag.get(0).getUserId());
        assertEquals("VIP", byTag.get(0).getTagName());
        List<GroupChatSendMessageUserResponse> byStage = userMapper.selectListLifeCycleByGroupChatSendMessageId("LC-" + appId);
        // The stage send comes back with only Bob, the customer at that stage.
        assertEquals(1, byStage.size());
        assertEquals(bob, byStage.get(0).getUserId());
        assertEquals("new", byStage.get(0).getLifeCycleName());
        List<GroupChatSendMessageUserResponse> inStage = userMapper.selectListCustomerByLifeCycleIdList(Collections.singletonList(stage));
        // Customers at a stage come back with their external id.
        assertEquals(Collections.singletonList("e2"), inStage.stream().map(GroupChatSendMessageUserResponse::getWxUserId).collect(Collectors.toList()));
        // An empty stage list returns an empty list.
        assertTrue(userMapper.selectListCustomerByLifeCycleIdList(Collections.emptyList()).isEmpty());
    }

    /**
     * This page sets only appId, with no page size.
     */
    private Page page() {
        Page page = new Page();
        page.put("appId", appId);
        return page;
    }

    /**
     * day is appended after a fixed prefix, so it must stay between 1 and 9 to form a string
     * Timestamp.valueOf accepts; name repeats the id.
     */
    private void message(SeedRows rows, String id, String chatType, String status, int day) {
        rows.insert("scrm_group_chat_send_message", "id", id, "app_id", appId, "name", id, "chat_type", chatType, "sender", "uma",
                "status", status, "is_deleted", 0, "create_time", Timestamp.valueOf("2026-05-0" + day + " 10:00:00"));
    }

    /**
     * Target rows carry no app_id and are found through the message id alone.
     */
    private void target(SeedRows rows, String messageId, String targetId, String owner) {
        rows.insert("scrm_group_chat_send_message_target", "id", UUID.randomUUID().toString(), "group_chat_send_message_id", messageId,
                "target_id", targetId, "group_owner", owner, "create_time", new Timestamp(System.currentTimeMillis()));
    }

    /**
     * send_user_id is always uma, so every recipient row falls under one sending member.
     */
    private void recipient(SeedRows rows, String messageId, String itemId, String userId, String status) {
        rows.insert("scrm_group_chat_send_message_user", "id", UUID.randomUUID().toString(), "group_chat_send_message_id", messageId,
                "group_chat_send_message_item_id", itemId, "user_id", userId, "send_user_id", "uma", "send_status", status,
                "create_time", new Timestamp(System.currentTimeMillis()));
    }
}
