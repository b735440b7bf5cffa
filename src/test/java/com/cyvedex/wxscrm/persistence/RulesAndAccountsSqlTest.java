/*
 * Tests joins across customer, rule, account and number-group mappers, with rows seeded by
 * SeedRows. Ids are suffixed with a random appId so rows of other tests neither collide nor match.
 * Before each test, a member Uma and a customer Ann owned by her are seeded. Tests reuse these two
 * under different keys, and each table links by the member's row id, the member's user_id, the
 * customer's row id or the customer's external id. page() scopes every paged query to this app,
 * with a page size of 10.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.AppPersonage;
import com.cyvedex.wxscrm.domain.CropNoGroup;
import com.cyvedex.wxscrm.domain.Order;
import com.cyvedex.wxscrm.domain.RecoveryRuleUser;
import com.cyvedex.wxscrm.model.response.CropNoGroupResponse;
import com.cyvedex.wxscrm.model.response.CropNoResponse;
import com.cyvedex.wxscrm.model.response.CustomerBelongBehaviorTagResponse;
import com.cyvedex.wxscrm.model.response.CustomerGroupCouponRuleResponse;
import com.cyvedex.wxscrm.model.response.SysRoleUserResponse;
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

/** Orders of a customer, coupon rules, personages, role members, recovery rule members, number groups, scored customers. */
class RulesAndAccountsSqlTest extends AppTestBase {
    @Autowired
    private CustomerBindMemberMapper bindMemberMapper;
    @Autowired
    private CustomerGroupCouponRuleMapper couponRuleMapper;
    @Autowired
    private PersonageMapper personageMapper;
    @Autowired
    private SysUserMapper sysUserMapper;
    @Autowired
    private RecoveryRuleUserMapper ruleUserMapper;
    @Autowired
    private CropNoGroupMapper cropNoGroupMapper;
    @Autowired
    private CropNoBelongGroupMapper cropNoBelongGroupMapper;
    @Autowired
    private CustomerBelongBehaviorTagMapper behaviorTagMapper;
    @Autowired
    private JdbcTemplate jdbc;

    private final String appId = UUID.randomUUID().toString();
    private SeedRows rows;

    @BeforeEach
    void seed() {
        rows = new SeedRows(jdbc);
        // The row id "row-u1…" and user_id "u1…" differ on purpose, so each test shows which of
        // the two a join uses.
        rows.insert("wx_crop_user", "id", "row-u1" + appId, "app_id", appId, "user_id", "u1" + appId, "name", "Uma", "avatar", "uma.png");
        // The customer row id "A…" and external id "ext-A…" also differ; customer_id columns below
        // use one or the other.
        rows.insert("wx_crop_customer", "id", "A" + appId, "app_id", appId, "external_user_id", "ext-A" + appId, "name", "Ann", "user_id", "u1" + appId);
    }

    @Test
    void ordersOfACustomer() {
        // Binds the buyer name "ann_shop…" to customer A.
        rows.insert("customer_bind_member", "id", UUID.randomUUID().toString(), "app_id", appId, "name", "ann_shop" + appId, "user_id", "A" + appId);
        // o1 is reached only through the bound buyer name, o2 only through its customer_id, and o3
        // by neither, so both paths must lead to the customer.
        order("o1", "ann_shop" + appId, null);
        order("o2", "someone", "A" + appId);
        order("o3", "someone", null);
        // Sorted first, because the two paths give no fixed order.
        assertEquals(Arrays.asList("o1", "o2"), ids(bindMemberMapper.pageOrder(page("customerId", "A" + appId)), Order::getOrderNo).stream()
                .sorted().collect(Collectors.toList()));
        assertTrue(bindMemberMapper.pageOrder(page("customerId", "nobody")).isEmpty());
    }

    @Test
    void couponRulesAndPersonages() {
        rows.insert("wx_crop_customer_group_chat", "id", UUID.randomUUID().toString(), "app_id", appId, "chat_id", "chat1" + appId, "name", "VIP group");
        rows.insert("customer_group_coupon_rule", "id", UUID.randomUUID().toString(), "app_id", appId, "rule_name", "spring sale", "chat_id", "chat1" + appId);
        rows.insert("customer_group_coupon_rule", "id", UUID.randomUUID().toString(), "app_id", appId, "rule_name", "autumn", "chat_id", "other");
        // The % wildcards travel in the value itself, so the caller supplies the match pattern.
        Page rules = page("groupName", "%VIP%");
        List<CustomerGroupCouponRuleResponse> ofVip = couponRuleMapper.selectAdminPage(rules);
        assertEquals(Collections.singletonList("spring sale"), ids(ofVip, CustomerGroupCouponRuleResponse::getRuleName));
        // The group name comes from the chat joined on chat_id.
        assertEquals("VIP group", ofVip.get(0).getGroupName());
        // With no filter both rules are listed, including "autumn" whose chat has no row.
        assertEquals(2, couponRuleMapper.selectAdminPage(page()).size());
        assertTrue(couponRuleMapper.selectAdminPage(page("ruleName", "%winter%")).isEmpty());

        rows.insert("app_personage", "id", "pa" + appId, "app_id", appId, "name", "Pat", "sex", "f", "age", 30);
        AppPersonage probe = new AppPersonage();
        probe.setId("pa" + appId);
        probe.setName("Pat");
        probe.setSex("f");
        // Matches on the probe's id, name and sex; changing only the sex to "m" returns nothing.
        assertEquals(1, personageMapper.connect(probe).size());
        probe.setSex("m");
        assertTrue(personageMapper.connect(probe).isEmpty());
    }

    @Test
    void roleMembers() {
        // The account's username equals the member's user_id. Its own name "u1" is not what comes
        // back below, so the listed name is joined from the member row.
        rows.insert("sys_account", "id", "acc" + appId, "app_id", appId, "username", "u1" + appId, "name", "u1", "type", 4);
        rows.insert("sys_account_role", "id", UUID.randomUUID().toString(), "account_id", "acc" + appId, "role_id", "r1" + appId);
        List<SysRoleUserResponse> members = sysUserMapper.selectRoleUser(appId, "r1" + appId);
        assertEquals(Collections.singletonList("Uma"), ids(members, SysRoleUserResponse::getName));
        assertEquals("u1" + appId, members.get(0).getUserId());
        // The same role id under another app returns nothing, so the query is scoped by app.
        assertTrue(sysUserMapper.selectRoleUser("other-app", "r1" + appId).isEmpty());
    }

    @Test
    void ruleMembersAndNumberGroups() {
        String relation = "rel" + appId;
        rows.insert("wx_crop_dept", "id", UUID.randomUUID().toString(), "app_id", appId, "dept_id", "d" + appId, "name", "Sales");
        // Type 0 stores the member row id and type 1 a department's dept_id, so type decides what
        // user_id joins to.
        rows.insert("scrm_recovery_rule_user", "user_id", "row-u1" + appId, "relation_id", relation, "type", 0);
        rows.insert("scrm_recovery_rule_user", "user_id", "d" + appId, "relation_id", relation, "type", 1);
        List<RecoveryRuleUser> ruleUsers = ruleUserMapper.selectByRelationId(relation);
        // The member row gives a user name and no dept name; the dept row gives the reverse, in
        // insertion order.
        assertEquals(Arrays.asList("Uma", null), ids(ruleUsers, RecoveryRuleUser::getUserName));
        assertEquals(Arrays.asList(null, "Sales"), ids(ruleUsers, RecoveryRuleUser::getDeptName));
        assertTrue(ruleUserMapper.selectByRelationId("none").isEmpty());

        rows.insert("scrm_crop_no", "id", "no1" + appId, "app_id", appId, "name", "sales line");
        rows.insert("scrm_crop_no_group", "id", "ng" + appId, "app_id", appId, "name", "hotlines", "sequence", 1);
        rows.insert("scrm_crop_no_belong_group", "id", UUID.randomUUID().toString(), "crop_no_id", "no1" + appId, "group_id", "ng" + appId);
        assertEquals(Collections.singletonList("hotlines"), ids(cropNoGroupMapper.selectListByCropNoId("no1" + appId), CropNoGroup::getName));
        // no2 has no group, so the first row belongs to no1.
        List<CropNoGroupResponse> groups = cropNoGroupMapper.selectListByCropNoIdList(Arrays.asList("no1" + appId, "no2"));
        assertEquals("no1" + appId, groups.get(0).getCropNoId());
        // The one crop number with one group gives a single grouped row.
        assertEquals(1, cropNoBelongGroupMapper.selectListGroupByCropNoIdList(Collections.singletonList("no1" + appId)).size());
        List<CropNoResponse> inGroup = cropNoBelongGroupMapper.pageCropNo(page("groupId", "ng" + appId));
        assertEquals(Collections.singletonList("sales line"), ids(inGroup, CropNoResponse::getName));
        // Each crop number in a group carries that group's name.
        assertEquals("hotlines", inGroup.get(0).getGroupName());
    }

    @Test
    void customersByBehaviorScore() {
        rows.insert("scrm_behavior_tag", "id", "bt1" + appId, "app_id", appId, "name", "read", "wx_tag_id", "wxt1");
        rows.insert("scrm_behavior_tag", "id", "bt2" + appId, "app_id", appId, "name", "buy", "wx_tag_id", "wxt2");
        // Tag links store the customer's external id, unlike the follow-user row below, which uses
        // the customer row id.
        rows.insert("scrm_customer_belong_behavior_tag", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", "ext-A" + appId,
                "behavior_tag_id", "bt1" + appId, "score", 3);
        rows.insert("scrm_customer_belong_behavior_tag", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", "ext-A" + appId,
                "behavior_tag_id", "bt2" + appId, "score", 4);
        rows.insert("wx_crop_customer_follow_user", "id", UUID.randomUUID().toString(), "app_id", appId, "customer_id", "A" + appId,
                "user_id", "u1" + appId, "status", "normal");
        List<CustomerBelongBehaviorTagResponse> scored = behaviorTagMapper.page(page());
        assertEquals(1, scored.size());
        // Scores 3 and 4 add up to 7 on a single row for the customer.
        assertEquals(7L, scored.get(0).getBehaviorScore());
        assertEquals("ext-A" + appId, scored.get(0).getWxCustomerId());
        // An unknown tag id filters every customer out.
        assertTrue(behaviorTagMapper.page(page("tagId", "none")).isEmpty());
        // This query takes no app id, so other apps' rows are filtered out here.
        List<CustomerBelongBehaviorTagResponse> toCrop = behaviorTagMapper.selectListCustomerBehaviorTagToCrop().stream()
                .filter(e -> appId.equals(e.getAppId())).collect(Collectors.toList());
        // One row per tag; sorted because row order is not fixed.
        assertEquals(Arrays.asList("wxt1", "wxt2"), ids(toCrop, CustomerBelongBehaviorTagResponse::getWxTagId).stream().sorted().collect(Collectors.toList()));
        // The member comes from the follow-user row, user_id "u1…".
        assertEquals("u1" + appId, toCrop.get(0).getWxUserId());
    }

    /**
     * customer_id may be null, leaving the buyer name as the only link.
     */
    private void order(String orderNo, String buyer, String customerId) {
        rows.insert("scrm_order", "id", UUID.randomUUID().toString(), "app_id", appId, "order_no", orderNo,
                "buyer_member_name", buyer, "customer_id", customerId);
    }

    /**
     * Alternating key and value strings are added after appId; an odd count fails on the last key.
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

    /**
     * Maps each element with the given getter, keeping list order and nulls.
     */
    private static <T> List<String> ids(List<T> list, Function<T, String> id) {
        return list.stream().map(id).collect(Collectors.toList());
    }
}
