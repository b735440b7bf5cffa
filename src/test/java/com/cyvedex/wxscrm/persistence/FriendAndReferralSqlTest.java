/*
 * Checks the SQL of four mappers against rows seeded through SeedRows over JdbcTemplate: ranking
 * and listing of referrals, paging of removed friends, and the members and customers tied to a
 * shared friend list. Each test instance gets its own random appId. Seeded ids are built from it,
 * and every query is scoped by it, so queries see only this test's rows. seed runs before each
 * test and adds two members and four customers. Each test then adds its own rows through the
 * referral and friendCustomer helpers and queries through page, which always fills appId and a
 * page size.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.FriendUser;
import com.cyvedex.wxscrm.model.response.ActivityCustomerResponse;
import com.cyvedex.wxscrm.model.response.CustomerAddNewRankResponse;
import com.cyvedex.wxscrm.model.response.FriendCancelResponse;
import com.cyvedex.wxscrm.model.response.FriendCustomerResponse;
import com.cyvedex.wxscrm.model.response.FriendUserResponse;
import com.simple.mybatis.Page;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Customers brought by other customers, removed friends with names, and friend lists shared out to members. */
class FriendAndReferralSqlTest extends AppTestBase {
    @Autowired
    private CustomerAddNewRecordMapper addNewMapper;
    @Autowired
    private FriendCancelMapper cancelMapper;
    @Autowired
    private FriendCustomerMapper friendCustomerMapper;
    @Autowired
    private FriendUserMapper friendUserMapper;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit builds a new instance for each test method by default, so each test gets its own
     * appId; the seeded ids append it to stay unique in a shared database.
     */
    private final String appId = UUID.randomUUID().toString();
    private SeedRows rows;

    @BeforeEach
    void seed() {
        rows = new SeedRows(jdbc);
        // Members are keyed by the row id "row-u1"+appId but carry the short user ids u1 and u2,
        // which referral and cancel rows store.
        rows.insert("wx_crop_user", "id", "row-u1" + appId, "app_id", appId, "user_id", "u1", "name", "Uma");
        rows.insert("wx_crop_user", "id", "row-u2" + appId, "app_id", appId, "user_id", "u2", "name", "Ulf");
        for (String name : Arrays.asList("Ann", "Ben", "Cid", "Dot")) {
            // Customer row ids are the name plus appId, while referral and cancel rows refer to
            // customers by the external id "ext-"+name.
            rows.insert("wx_crop_customer", "id", name + appId, "app_id", appId, "external_user_id", "ext-" + name, "name", name);
        }
    }

    @Test
    void referralRankAndNewCustomers() {
        // The first argument is the newcomer, the second the inviter and the third the member: Ann
        // brings Ben and Cid through u1, Ben brings Dot through u2, and Ben's referral of Cid is
        // marked not new.
        referral("ext-Ben", "ext-Ann", "u1", "2024-05-02", true);
        referral("ext-Cid", "ext-Ann", "u1", "2024-05-03", true);
        referral("ext-Dot", "ext-Ben", "u2", "2024-05-03", true);
        referral("ext-Cid", "ext-Ben", "u2", "2024-05-04", false);
        // Ben has two referrals but ranks with 1, so only rows marked new are counted; the
        // expected list runs from the highest count down.
        List<CustomerAddNewRankResponse> rank = addNewMapper.getRank(appId, null, "2024-05-01", "2024-05-31");
        assertEquals(Arrays.asList("Ann:2", "Ben:1"), rank.stream().map(e -> e.getCustName() + ":" + e.getQty()).collect(Collectors.toList()));
        // Filtering by member u2 leaves only Ben's new referral of Dot.
        assertEquals(Collections.singletonList("Ben:1"), addNewMapper.getRank(appId, "u2", "2024-05-01", "2024-05-31").stream()
                .map(e -> e.getCustName() + ":" + e.getQty()).collect(Collectors.toList()));
        // A range after every seeded day yields an empty list.
        assertTrue(addNewMapper.getRank(appId, null, "2024-06-01", "2024-06-30").isEmpty());

        // These are the customers Ann brought; Cid, referred on the later day, comes before Ben.
        assertEquals(Arrays.asList("Cid", "Ben"), names(addNewMapper.getNewCust(page("externalUserId", "ext-Ann")), WxCropCustomer::getName));
        // All four referral rows share the activity, and the row marked not new is listed too,
        // unlike in getRank.
        List<ActivityCustomerResponse> ofActivity = addNewMapper.getActivityCustInfo(page("activityId", "act-" + appId));
        assertEquals(4, ofActivity.size());
        // The first row is the one on the latest day, Ben's referral of Cid through u2, with the
        // member's name Ulf joined in.
        assertEquals("ext-Ben", ofActivity.get(0).getInvitePeopleId());
        assertEquals("Ulf", ofActivity.get(0).getUserName());
        assertEquals(Boolean.FALSE, ofActivity.get(0).getIsNew());
    }

    @Test
    void removedFriendsNamed() {
        // Ann's row is removed first, with the smaller delete_time, by u1; Ben's is removed later
        // by u2. customer_id holds the external id.
        rows.insert("scrm_friend_cancel", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", "ext-Ann", "user_id", "u1",
                "delete_time", 1_700_000_100L, "direction", "customer-delete-user");
        rows.insert("scrm_friend_cancel", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", "ext-Ben", "user_id", "u2",
                "delete_time", 1_700_000_200L, "direction", "user-delete-customer");
        List<FriendCancelResponse> all = cancelMapper.page(page());
        // The newest deletion comes first.
        assertEquals(Arrays.asList("Ben", "Ann"), names(all, FriendCancelResponse::getCustomerName));
        assertEquals("Ulf", all.get(0).getUserName());
        // The response's customer id is the customer's row id, found from the external id that the
        // cancel row stores.
        assertEquals("Ben" + appId, all.get(0).getCustomerId());
        // userName filters by the member's name, not by user id.
        assertEquals(Collections.singletonList("Ann"), names(cancelMapper.page(page("userName", "Uma")), FriendCancelResponse::getCustomerName));
        Page window = page();
        // Only Ben's delete_time of 200 passes a start of 150; Ann's 100 does not.
        window.put("startDeleteTime", 1_700_000_150L);
        assertEquals(Collections.singletonList("Ben"), names(cancelMapper.page(window), FriendCancelResponse::getCustomerName));
        assertTrue(cancelMapper.page(page("customerName", "nobody")).isEmpty());
    }

    @Test
    void friendListsSharedOut() {
        String friendId = "F-" + appId;
        // friend_user links the friend list to member row ids, not to the u1/u2 user ids.
        rows.insert("friend_user", "id", UUID.randomUUID().toString(), "friend_id", friendId, "user_id", "row-u1" + appId);
        rows.insert("friend_user", "id", UUID.randomUUID().toString(), "friend_id", friendId, "user_id", "row-u2" + appId);
        // u1 gets two customers and u2 one; only mobile 1301 is tied to a customer row, the others
        // have no customer_id.
        friendCustomer(friendId, "row-u1" + appId, "1301", "Ann" + appId);
        friendCustomer(friendId, "row-u1" + appId, "1302", null);
        friendCustomer(friendId, "row-u2" + appId, "1303", null);

        List<FriendUser> users = friendUserMapper.selectUserListByFriendIds(Collections.singletonList(friendId));
        assertEquals(Arrays.asList("Ulf", "Uma"), names(users, FriendUser::getUserName));
        List<FriendUserResponse> counts = friendUserMapper.pageUser(page("friendId", friendId));
        // Counts per member follow from the three friendCustomer rows: Ulf (u2) has 1 and Uma (u1)
        // has 2.
        assertEquals(Arrays.asList("Ulf:1", "Uma:2"), counts.stream().map(e -> e.getName() + ":" + e.getCustomerQuantity()).collect(Collectors.toList()));
        // An empty id list must yield an empty result rather than an error.
        assertTrue(friendUserMapper.selectUserListByFriendIds(Collections.emptyList()).isEmpty());

        // userId takes the member row id, as stored in scrm_friend_customer.
        List<FriendCustomerResponse> ofU1 = friendCustomerMapper.pageCustomer(page("friendId", friendId, "userId", "row-u1" + appId));
        assertEquals(2, ofU1.size());
        // With status 1, only 1301 remains, the one row that has a customer_id.
        assertEquals(Collections.singletonList("1301"), names(friendCustomerMapper.pageCustomer(page("friendId", friendId, "status", "1")),
                FriendCustomerResponse::getMobile));
        List<FriendCustomerResponse> all = friendCustomerMapper.selectCustomerListByFriendIds(Collections.singletonList(friendId));
        assertEquals(3, all.size());
        // The result turns each row's member row id into that member's user id; sorting makes the
        // check independent of row order.
        assertEquals(Arrays.asList("u1", "u1", "u2"), names(all, FriendCustomerResponse::getWxUserId).stream().sorted().collect(Collectors.toList()));
        assertTrue(friendCustomerMapper.selectCustomerListByFriendIds(Collections.singletonList("none")).isEmpty());
    }

    /**
     * All referrals share the activity "act-"+appId, which getActivityCustInfo filters on.
     */
    private void referral(String newCustomer, String inviter, String wxUserId, String day, boolean isNew) {
        rows.insert("scrm_customer_add_new_record", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", newCustomer,
                "external_user_id", inviter, "user_id", wxUserId, "day", day, "activity_id", "act-" + appId, "is_new", isNew);
    }

    private void friendCustomer(String friendId, String userRowId, String mobile, String customerId) {
        rows.insert("scrm_friend_customer", "id", UUID.randomUUID().toString(), "app_id", appId, "friend_id", friendId,
                "user_id", userRowId, "mobile", mobile, "customer_id", customerId);
    }

    /**
     * pairs alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException; a page
     * size of 10 holds every seeded row on one page.
     */
    private Page page(String... pairs) {
        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        for (int i = 0; i < pairs.length; i += 2) {
            page.put(pairs[i], pairs[i + 1]);
        }
        return page;
    }

    private static <T> List<String> names(List<T> list, Function<T, String> name) {
        return list.stream().map(name).collect(Collectors.toList());
    }
}
