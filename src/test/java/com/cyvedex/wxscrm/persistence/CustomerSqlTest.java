/*
 * Checks the SQL of the customer, group and personal-tag mappers: admin and choice lists with
 * their filters, group-send recipients and monthly send counts, a member's own customers and
 * reminders, and group and personal-tag lookups. Before every test, seed() writes raw rows through
 * SeedRows, with ids derived from a random appId. The helpers page() and choice() wrap key/value
 * pairs into an appId-scoped Page through withApp and call the mapper. Most assertions compare the
 * returned customer ids in order.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.domain.PersonalTag;
import com.cyvedex.wxscrm.model.request.GroupSendCustomerTagGroupRequest;
import com.cyvedex.wxscrm.model.response.CustomerGroupResponse;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.model.response.GroupSendCustomerSelectResponse;
import com.cyvedex.wxscrm.model.response.MyCustomerResponse;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The customer lists: customer A carries enterprise tags t1 and t2, sits in group g1 and stage L1 and is followed by
 * member u1 (remark "vip A"); B carries t2 and is followed by u2; C is removed.
 */
class CustomerSqlTest extends AppTestBase {
    @Autowired
    private CustomerMapper customerMapper;
    @Autowired
    private CustomerBelongGroupMapper groupMapper;
    @Autowired
    private CustomerBelongPersonalTagMapper personalTagMapper;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Customer, group, stage and personal-tag ids are all suffixed with this random value, so each
     * test's seed rows are distinct. The enterprise tag ids t1 and t2 are not suffixed; only the
     * customer ids tell them apart.
     */
    private final String appId = UUID.randomUUID().toString();
    private final String a = "A-" + appId;
    private final String b = "B-" + appId;
    private final String c = "C-" + appId;

    @BeforeEach
    void seed() {
        SeedRows rows = new SeedRows(jdbc);
        // The create_at values are 1000, 2000 and 3000. Carol is seeded as removed in both
        // customer tables.
        customer(rows, a, "Alice", 1, "13800000001", 1000L, false);
        customer(rows, b, "Bob", 2, "13900000002", 2000L, false);
        customer(rows, c, "Carol", 1, "13800000003", 3000L, true);
        // Carol is also followed by u1, so the followUserId filter on u1 returning only A shows
        // that removed customers are dropped.
        follow(rows, a, "u1", "vip A", 1000L);
        follow(rows, b, "u2", null, 2000L);
        follow(rows, c, "u1", null, 3000L);
        tag(rows, a, "t1");
        tag(rows, a, "t2");
        tag(rows, b, "t2");
        rows.insert("scrm_customer_group", "id", "g1-" + appId, "app_id", appId, "name", "key accounts", "is_deleted", 0);
        rows.insert("scrm_customer_belong_group", "id", UUID.randomUUID().toString(), "customer_id", a, "group_id", "g1-" + appId);
        rows.insert("scrm_customer_life_cycle_to_user", "id", UUID.randomUUID().toString(), "customer_id", a,
                "customer_life_cycle_id", "L1-" + appId, "app_id", appId);
        rows.insert("scrm_personal_tag", "id", "p1-" + appId, "app_id", appId, "name", "golf", "is_deleted", 0);
        // The personal-tag link uses the user id "row-u1", not the follow user "u1". The
        // personal-tag lookups in groupsAndPersonalTagsOfCustomers pass these row ids directly.
        rows.insert("scrm_customer_belong_personal_tag", "id", UUID.randomUUID().toString(), "customer_id", a,
                "user_id", "row-u1", "tag_id", "p1-" + appId);
    }

    @Test
    void adminPageFilters() {
        // B (create_at 2000) comes before A (1000), and removed C is absent.
        assertEquals(Arrays.asList(b, a), ids(page()));
        assertEquals(Collections.singletonList(a), ids(page("tagIdlist", Collections.singletonList("t1"))));
        assertEquals(Collections.singletonList(a), ids(page("groupIdlist", Collections.singletonList("g1-" + appId))));
        assertEquals(Collections.singletonList(a), ids(page("lifeCycleId", "L1-" + appId)));
        assertEquals(Collections.singletonList(a), ids(page("followUserId", "u1")));
        // The remark and mobile filters receive LIKE patterns with their % wildcards already in
        // place.
        assertEquals(Collections.singletonList(a), ids(page("remark", "%vip%")));
        assertEquals(Collections.singletonList(b), ids(page("mobile", "%139%")));
        // 5000 is later than every seeded create_at (the largest is 3000), so nothing matches.
        assertTrue(page("startCreateAt", 5000L).isEmpty());
        // wxCustomerId is mapped from external_user_id, which customer() sets to "ext-" plus the
        // id.
        assertEquals("ext-" + a, page("tagIdlist", Collections.singletonList("t1")).get(0).getWxCustomerId());

        // with no appId on the page, the list keeps to the app of the current context
        Page unscoped = new Page();
        unscoped.setPageSize(10);
        unscoped.put("followUserId", "u2");
        // B's rows carry the test's appId, so under "other-app" the same query finds nothing.
        ServletContextHolder.setAppId("other-app");
        try {
            assertTrue(customerMapper.page(unscoped).isEmpty());
            ServletContextHolder.setAppId(appId);
            assertEquals(Collections.singletonList(b), ids(customerMapper.page(unscoped)));
        } finally {
            // The context app id is cleared in finally, so later tests never inherit it.
            ServletContextHolder.setAppId(null);
        }
    }

    @Test
    void choiceByQuotedTagGroupsAndStages() {
        // Each list entry is a pre-quoted SQL tuple and acts as one tag group. A carries t1 and
        // t2, so it matches both groups. B carries only t2, so it fails ('t1','t9'). A customer
        // must therefore match every group, but needs any one tag within a group.
        assertEquals(Collections.singletonList(a), ids(choice("tagIdlist", Arrays.asList("('t1','t9')", "('t2')"))));
        assertEquals(Arrays.asList(b, a), ids(choice("tagIdlist", Collections.singletonList("('t2')"))));
        // Life-cycle stages are passed here as a String array, not a List.
        assertEquals(Collections.singletonList(a), ids(choice("lifeCycleIdList", new String[]{"L1-" + appId})));
        assertTrue(choice("tagIdlist", Collections.singletonList("('t9')")).isEmpty());
    }

    @Test
    void groupSendRecipientsAndSendCounts() {
        // Two sends in May 2024 bring the monthly count to 2. A send on 2024-06-01 starts the
        // count again at 1.
        customerMapper.updateSendResult(date(2024, 5, 3), a);
        customerMapper.updateSendResult(date(2024, 5, 20), a);
        assertEquals(2, sendQuantity(a));
        customerMapper.updateSendResult(date(2024, 6, 1), a);
        assertEquals(1, sendQuantity(a));

        GroupSendCustomerTagGroupRequest tags = new GroupSendCustomerTagGroupRequest();
        tags.setId("group of t2");
        tags.setTags(Collections.singletonList("t2"));
        Page page = new Page();
        // The count query is turned off and the page size is Integer.MAX_VALUE, so the call
        // returns every recipient in one page.
        page.setCount(false);
        page.setPageSize(Integer.MAX_VALUE);
        page.put("appId", appId);
        page.put("tagGroups", Collections.singletonList(tags));
        List<GroupSendCustomerSelectResponse> all = customerMapper.selectForGroupSend(page);
        // The ids are sorted before comparing, so the result order does not matter here. Both A
        // and B carry t2.
        assertEquals(Arrays.asList("ext-" + a, "ext-" + b), all.stream().map(GroupSendCustomerSelectResponse::getExternalUserId).sorted().collect(Collectors.toList()));
        // Adding a last-send date of 2024-05-15 and gender 2 leaves only B. Bob is gender 2; A is
        // gender 1 and was last sent to on 2024-06-01.
        page.put("lastSendTime", date(2024, 5, 15));
        page.put("gender", 2);
        assertEquals(Collections.singletonList(b), customerMapper.selectForGroupSend(page).stream()
                .map(GroupSendCustomerSelectResponse::getCustomerId).collect(Collectors.toList()));

        // The lookup takes external ids and returns the matching Customer rows with their internal
        // ids. The unknown "nobody" is simply not found.
        assertEquals(Collections.singletonList(a), customerMapper.selectByWxCustomerIdList(Arrays.asList("ext-" + a, "nobody"))
                .stream().map(Customer::getId).collect(Collectors.toList()));
    }

    @Test
    void memberCustomersAndReminders() {
        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        // u1 follows A and the removed C, so only A is listed. custName carries the follow remark
        // "vip A", not the name "Alice".
        page.put("userId", "u1");
        List<MyCustomerResponse> mine = customerMapper.selectMyCustomer(page);
        assertEquals(Collections.singletonList(a), mine.stream().map(MyCustomerResponse::getCustomerId).collect(Collectors.toList()));
        assertEquals("vip A", mine.get(0).getCustName());
        assertTrue(customerMapper.remindedCustomer(page).isEmpty());

        // This sets a recovery date three days from today at midnight, which the query reports
        // back as getDays() == 3.
        new SeedRows(jdbc).insert("scrm_recovery_remind_record", "customer_id", a, "user_id", "u1",
                "recovery_date", Timestamp.valueOf(LocalDate.now().plusDays(3).atStartOfDay()));
        List<MyCustomerResponse> reminded = customerMapper.remindedCustomer(page);
        assertEquals(1, reminded.size());
        assertEquals(3, reminded.get(0).getDays());
    }

    @Test
    void groupsAndPersonalTagsOfCustomers() {
        Page page = new Page();
        page.setPageSize(10);
        page.put("groupId", "g1-" + appId);
        assertEquals(Collections.singletonList(a), ids(groupMapper.pageCustomer(page)));
        // B belongs to no group, so the two ids yield a single row, for A.
        List<CustomerGroupResponse> groups = groupMapper.selectListGroupByCustomerIdList(Arrays.asList(a, b));
        assertEquals(1, groups.size());
        assertEquals("key accounts", groups.get(0).getName());
        assertEquals(a, groups.get(0).getCustomerId());

        assertEquals(Collections.singletonList("golf"), personalTagMapper.selectListTagByCustomerIdAndUserId(a, "row-u1")
                .stream().map(PersonalTag::getName).collect(Collectors.toList()));
        // No personal tag is linked under row-u2.
        assertTrue(personalTagMapper.selectListTagByCustomerIdAndUserId(a, "row-u2").isEmpty());
        Page byTag = new Page();
        byTag.setPageSize(10);
        byTag.put("tagId", "p1-" + appId);
        assertEquals(Collections.singletonList(a), ids(personalTagMapper.pageCustomer(byTag)));
    }

    private List<CustomerResponse> page(Object... pairs) {
        return customerMapper.page(withApp(pairs));
    }

    private List<CustomerResponse> choice(Object... pairs) {
        return customerMapper.pageForChoice(withApp(pairs));
    }

    /**
     * The pairs alternate key and value, so ("remark", "%vip%") becomes page.put("remark",
     * "%vip%"). Every key must be a String, and an odd-length array fails when reading pairs[i +
     * 1].
     */
    private Page withApp(Object... pairs) {
        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        for (int i = 0; i < pairs.length; i += 2) {
            page.put((String) pairs[i], pairs[i + 1]);
        }
        return page;
    }

    private int sendQuantity(String id) {
        // This reads the counter straight from scrm_customer, bypassing the mappers under test.
        return jdbc.queryForObject("SELECT month_send_quantity FROM scrm_customer WHERE id = ?", Integer.class, id);
    }

    private static Date date(int year, int month, int day) {
        // The date is midnight in the JVM's default time zone. The result is a Timestamp, which is
        // a Date subclass.
        return Timestamp.valueOf(LocalDate.of(year, month, day).atStartOfDay());
    }

    private static List<String> ids(List<CustomerResponse> list) {
        return list.stream().map(CustomerResponse::getId).collect(Collectors.toList());
    }

    /**
     * Each customer gets two rows, both marked removed or not together. wx_crop_customer holds the
     * external id, gender and create_at; scrm_customer holds the mobile.
     */
    private void customer(SeedRows rows, String id, String name, int gender, String mobile, long createAt, boolean removed) {
        rows.insert("wx_crop_customer", "id", id, "app_id", appId, "external_user_id", "ext-" + id, "name", name,
                "gender", gender, "create_at", createAt, "is_deleted", removed ? 1 : 0);
        rows.insert("scrm_customer", "id", id, "app_id", appId, "name", name, "mobile", mobile, "is_deleted", removed ? 1 : 0);
    }

    /**
     * Every follow row has status "normal". The remark may be null, as it is for B and C.
     */
    private void follow(SeedRows rows, String customerId, String wxUserId, String remark, long createAt) {
        rows.insert("wx_crop_customer_follow_user", "id", UUID.randomUUID().toString(), "app_id", appId,
                "customer_id", customerId, "user_id", wxUserId, "remark", remark, "create_at", createAt, "status", "normal");
    }

    private void tag(SeedRows rows, String customerId, String tagId) {
        rows.insert("wx_crop_customer_belong_tag", "id", UUID.randomUUID().toString(), "customer_id", customerId, "tag_id", tagId);
    }
}
