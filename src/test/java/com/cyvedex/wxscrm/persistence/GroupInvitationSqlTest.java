/*
 * Checks the queries behind group invitations, reached through their services: counts of joins,
 * invitations and reminders per invitation, chat and member; the customers on an invitation with
 * their member, customer and chat; and the customers a member follows who could be invited,
 * narrowed by behaviour tag, add time and gender. The ids the tests check are built from a random
 * appId made per test instance, so each test matches only rows from its own seed. seed writes one
 * invitation with one chat, one member and one tag. It also writes two invitation rows that differ
 * in every flag, plus the follow rows and the tag link that the invite filters read.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;
import com.cyvedex.wxscrm.domain.GroupInvitationUser;
import com.cyvedex.wxscrm.model.response.StatGroupInvitationCustomerResponse;
import com.cyvedex.wxscrm.service.GroupInvitationBehaviorTagService;
import com.cyvedex.wxscrm.service.GroupInvitationCustomerService;
import com.cyvedex.wxscrm.service.GroupInvitationGroupChatService;
import com.cyvedex.wxscrm.service.GroupInvitationUserService;
import com.simple.mybatis.Bootmap;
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
 * Group invitation I by member Uma into chat "Fans" (QR code qr1): Ann joined (invited by send msg1), Bob not yet
 * reminded. Uma follows Ann (added at 1000 s, behaviour tag "hot") and Bob (added at 5000 s, female).
 */
class GroupInvitationSqlTest extends AppTestBase {
    @Autowired
    private GroupInvitationCustomerService customerService;
    @Autowired
    private GroupInvitationUserService userService;
    @Autowired
    private GroupInvitationGroupChatService groupChatService;
    @Autowired
    private GroupInvitationBehaviorTagService behaviorTagService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Default per-method test instances give each test a fresh appId; the ids below append it.
     */
    private final String appId = UUID.randomUUID().toString();
    private final String inv = "I-" + appId;
    private final String uma = "U1-" + appId;
    private final String ann = "C1-" + appId;
    private final String bob = "C2-" + appId;
    private final String chat = "G1-" + appId;
    private final String hot = "B1-" + appId;

    @BeforeEach
    void seed() {
        SeedRows rows = new SeedRows(jdbc);
        // Uma's row id is uma, but her WeChat user id is "uma-"+appId; invitation rows use the row
        // id, while follow rows use the user id.
        rows.insert("wx_crop_user", "id", uma, "app_id", appId, "user_id", "uma-" + appId, "name", "Uma", "is_deleted", 0);
        rows.insert("wx_crop_customer", "id", ann, "app_id", appId, "external_user_id", "e1-" + appId, "name", "Ann", "gender", 1, "is_deleted", 0);
        rows.insert("wx_crop_customer", "id", bob, "app_id", appId, "external_user_id", "e2-" + appId, "name", "Bob", "gender", 2, "is_deleted", 0);
        // quantity 5 is the chat's own member count, read back as getGroupChatQuantity.
        rows.insert("wx_crop_customer_group_chat", "id", chat, "app_id", appId, "chat_id", "wxchat-" + appId, "name", "Fans", "quantity", 5, "is_deleted", 0);
        rows.insert("scrm_group_invitation_group_chat", "id", UUID.randomUUID().toString(), "app_id", appId, "group_invitation_id", inv,
                "group_chat_id", chat, "qrcode", "qr1", "seq_num", 1);
        rows.insert("scrm_group_invitation_user", "id", UUID.randomUUID().toString(), "app_id", appId, "group_invitation_id", inv,
                "user_id", uma, "send_status", 1, "create_time", now());
        rows.insert("scrm_behavior_tag", "id", hot, "app_id", appId, "name", "hot", "score", 5, "is_deleted", 0);
        rows.insert("scrm_group_invitation_behavior_tag", "id", UUID.randomUUID().toString(), "app_id", appId, "group_invitation_id", inv,
                "tag_id", hot, "create_time", now());
        // Ann is joined, invited, has status 3 and is tied to message msg1; Bob has every flag at
        // 0 and no message, so each count pair splits 1 to 1.
        invite(rows, ann, 1, 1, 3, "msg1-" + appId);
        invite(rows, bob, 0, 0, 0, null);
        follow(rows, ann, 1000L);
        follow(rows, bob, 5000L);
        // The tag link uses Ann's external id, not her row id.
        rows.insert("scrm_customer_belong_behavior_tag", "id", UUID.randomUUID().toString(), "app_id", appId,
                "customer_id", "e1-" + appId, "behavior_tag_id", hot);
    }

    @Test
    void joinsInvitationsAndRemindersAreCountedPerInvitationChatAndMember() {
        StatGroupInvitationCustomerResponse stat = customerService.statJoinAndInviteQuantity(inv);
        // Each of the six figures is 1 because Ann and Bob sit on opposite sides of every flag.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1), Arrays.asList(stat.getJoinQuantity(), stat.getUnJoinQuantity(),
                stat.getInviteQuantity(), stat.getUnInviteQuantity(), stat.getFinishSendQuantity(), stat.getUnFinishSendQuantity()));
        // An unknown invitation still yields a response, with a join count of 0.
        assertEquals(0, customerService.statJoinAndInviteQuantity("none-" + appId).getJoinQuantity());

        List<GroupInvitationGroupChat> perChat = customerService.groupByInvitationId(inv);
        assertEquals(1, perChat.size());
        assertEquals(chat, perChat.get(0).getGroupChatId());
        // Both invitation rows point at this chat, yet the count is 1, matching only Ann's row,
        // the one with is_join and is_invited set.
        assertEquals(1, perChat.get(0).getThisGroupChatQuantity());

        // The filter map carries only the invitation id, with no appId.
        List<GroupInvitationUser> members = userService.statUser(Bootmap.of().putVal("groupInvitationId", inv));
        assertEquals(1, members.size());
        assertEquals("Uma", members.get(0).getUserName());
        // Uma holds both invitation rows, so she has 2 customers, while the invited and task
        // counts are 1 each.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(members.get(0).getCustomerQuantity(),
                members.get(0).getInviteQuantity(), members.get(0).getTaskQuantity()));
        // An unknown invitation gives an empty list.
        assertTrue(userService.statUser(Bootmap.of().putVal("groupInvitationId", "none-" + appId)).isEmpty());
        assertEquals("Uma", userService.selectListJoinUserByInvitationIdList(Collections.singletonList(inv)).get(0).getUserName());

        List<GroupInvitationGroupChat> chats = groupChatService.selectListGroupChatByGroupInvitationIdList(Collections.singletonList(inv));
        assertEquals("Fans", chats.get(0).getGroupChatName());
        // 5 is the chat row's quantity column, not a count of invitation rows.
        assertEquals(5, chats.get(0).getGroupChatQuantity());
        assertEquals("hot", behaviorTagService.selectListTagByGroupInvitationIdList(Collections.singletonList(inv)).get(0).getTagName());
    }

    @Test
    void invitedCustomersComeWithMemberCustomerAndChat() {
        // A second argument of 0 keeps only Bob, the row whose flags are all 0.
        List<GroupInvitationCustomer> toRemind = customerService.selectListJoinCustomerByInvitationId(inv, 0);
        assertEquals(1, toRemind.size());
        GroupInvitationCustomer bobRow = toRemind.get(0);
        assertEquals(bob, bobRow.getCustomerId());
        // Each row brings the member's user id, the customer's external id and the QR code from
        // the invitation-chat link.
        assertEquals("uma-" + appId, bobRow.getWxUserId());
        assertEquals("e2-" + appId, bobRow.getWxCustomerId());
        assertEquals("qr1", bobRow.getGroupChatQrcode());
        // null drops that filter, so both rows come back.
        assertEquals(2, customerService.selectListJoinCustomerByInvitationId(inv, null).size());

        assertEquals(Collections.singletonList(ann), customerService.selectListJoinCustomerByMessageId("msg1-" + appId).stream()
                .map(GroupInvitationCustomer::getCustomerId).collect(Collectors.toList()));
        // The customer's external id is passed first and the chat's WeChat id second; a chat id
        // with no match gives null.
        assertEquals(ann, customerService.selectByWxChatIdAndWxCustomerId("e1-" + appId, "wxchat-" + appId).getCustomerId());
        assertNull(customerService.selectByWxChatIdAndWxCustomerId("e1-" + appId, "other"));

        Page page = new Page();
        // A page size of 1 returns one row, while page.getTotal() still reports both matches after
        // the call.
        page.setPageSize(1);
        page.put("appId", appId);
        page.put("groupInvitationId", inv);
        assertEquals(1, customerService.page(page).size());
        assertEquals(2, page.getTotal());
    }

    @Test
    void customersToInviteAreThoseTheMembersFollowNarrowedByTagsAddTimeAndGender() {
        // filter() sets only appId and no page size.
        Page page = filter();
        // userIdList takes member row ids; here it is an array, later a List, and both are
        // accepted.
        page.put("userIdList", new String[] {uma});
        // Both follow rows belong to Uma, so both customers come back; ids sorts them, so order
        // doesn't matter.
        assertEquals(Arrays.asList(ann, bob), ids(customerService.pageUserCutomer(page)));
        // Only Ann carries the hot tag, which is linked by her external id.
        page.put("behaviorTagIdList", new String[] {hot});
        assertEquals(Collections.singletonList(ann), ids(customerService.pageUserCutomer(page)));

        Page withFollow = filter();
        withFollow.put("userIdList", Collections.singletonList(uma));
        // startCreateAt 2000 keeps Bob (5000) and drops Ann (1000).
        withFollow.put("startCreateAt", 2000L);
        List<WxCropCustomer> later = customerService.pageUserCutomerWithFollow(withFollow);
        assertEquals(Collections.singletonList(bob), ids(later));
        // The returned customer carries the member row id given in userIdList.
        assertEquals(uma, later.get(0).getUserId());
        withFollow.put("gender", 1);
        // Bob's gender is 2, so gender 1 leaves nothing.
        assertTrue(customerService.pageUserCutomerWithFollow(withFollow).isEmpty());
        Page noTags = filter();
        noTags.put("userIdList", Collections.singletonList(uma));
        // An empty tag list yields no customers, unlike leaving the key out as in the first query.
        noTags.put("behaviorTagIdList", Collections.emptyList());
        assertTrue(customerService.pageUserCutomerWithFollow(noTags).isEmpty());
    }

    private Page filter() {
        Page page = new Page();
        page.put("appId", appId);
        return page;
    }

    private static List<String> ids(List<WxCropCustomer> list) {
        return list.stream().map(WxCropCustomer::getId).sorted().collect(Collectors.toList());
    }

    /**
     * Every row is tied to invitation inv, member row uma and the one chat; messageId may be null.
     */
    private void invite(SeedRows rows, String customerId, int joined, int invited, int status, String messageId) {
        rows.insert("scrm_group_invitation_customer", "id", UUID.randomUUID().toString(), "app_id", appId, "group_invitation_id", inv,
                "customer_id", customerId, "user_id", uma, "group_chat_id", chat, "is_join", joined, "is_invited", invited,
                "status", status, "message_id", messageId, "create_time", now());
    }

    /**
     * customer_id is the customer row id, and user_id is the member's WeChat user id.
     */
    private void follow(SeedRows rows, String customerId, long createAt) {
        rows.insert("wx_crop_customer_follow_user", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", customerId,
                "user_id", "uma-" + appId, "create_at", createAt, "is_deleted", 0);
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
