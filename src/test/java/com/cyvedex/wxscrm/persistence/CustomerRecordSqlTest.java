/*
 * Runs two service queries against the database and checks what they return: a paged list of one
 * customer's follow records, and that customer's profile values joined to their profile
 * definitions. Each test seeds rows through the services under a random customerId, then queries
 * with that id and with an unknown one. One trace row is written with plain SQL through
 * JdbcTemplate, because a follow record only refers to it by id.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;
import com.cyvedex.wxscrm.domain.CustomerExternalProfile;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.service.CustomerBelongExternalProfileService;
import com.cyvedex.wxscrm.service.CustomerExternalProfileService;
import com.cyvedex.wxscrm.service.CustomerFollowRecordService;
import com.simple.mybatis.Page;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** A customer's follow records (newest first, with the traced action) and its values of the profile fields. */
class CustomerRecordSqlTest extends AppTestBase {
    @Autowired
    private CustomerFollowRecordService followRecordService;
    @Autowired
    private CustomerExternalProfileService profileService;
    @Autowired
    private CustomerBelongExternalProfileService belongProfileService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * This is new for every instance, and JUnit's default per-method lifecycle makes a new
     * instance for each test, so each test sees only the rows it wrote.
     */
    private final String customerId = UUID.randomUUID().toString();

    @Test
    void followRecordPage() {
        String traceId = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO scrm_action_trace (id, name, is_deleted) VALUES (?, ?, 0)", traceId, "opened the radar");
        // The create times rise from 1.0e12 to 1.2e12 ms. The "deleted" row is flagged removed,
        // and the last row moves to another customer inside record(). That leaves "second" as the
        // newest row that should match.
        record("first", null, new Date(1_000_000_000_000L), false);
        record("second", traceId, new Date(1_100_000_000_000L), false);
        record("deleted", null, new Date(1_200_000_000_000L), true);
        record("other customer", null, new Date(), false);

        Page page = new Page();
        // With a page size of 1, only the newest row comes back, but getTotal still counts both
        // matching rows.
        page.setPageSize(1);
        page.put("customerId", customerId);
        List<CustomerFollowRecord> first = followRecordService.page(page);
        assertEquals(2, page.getTotal());
        assertEquals("second", first.get(0).getContent());
        // The trace name is joined in from scrm_action_trace through the record's actionTraceId.
        assertEquals("opened the radar", first.get(0).getActionTraceName());

        Page none = new Page();
        none.setPageSize(10);
        none.put("customerId", "nobody");
        assertTrue(followRecordService.page(none).isEmpty());
    }

    @Test
    void profileValuesOfEnabledFields() {
        // The sequences are 2, 1 and 0. The expected result lists city (1) before phone (2), even
        // though phone's value is inserted first.
        CustomerExternalProfile phone = profile("phone", 2, true);
        CustomerExternalProfile city = profile("city", 1, true);
        CustomerExternalProfile off = profile("retired", 0, false);
        value(phone, "123");
        value(city, "Paris");
        value(off, "x");

        // "retired" is disabled, so its value "x" must be left out. The names come from the
        // profiles, not from the value rows.
        List<CustomerBelongExternalProfile> values = belongProfileService.selectListJoinProfileByCustomerId(customerId);
        assertEquals(Arrays.asList("city=Paris", "phone=123"),
                values.stream().map(e -> e.getName() + "=" + e.getValue()).collect(Collectors.toList()));
        assertTrue(belongProfileService.selectListJoinProfileByCustomerId("nobody").isEmpty());
    }

    private CustomerFollowRecord record(String content, String traceId, Date time, boolean deleted) {
        CustomerFollowRecord record = new CustomerFollowRecord();
        record.setCustomerId(customerId);
        record.setContent(content);
        record.setActionTraceId(traceId);
        record.setCreateTime(time);
        record.setIsDeleted(deleted);
        // Any content starting with "other" puts the row under a different customer, so the page
        // must not count it.
        if (content.startsWith("other")) {
            record.setCustomerId("other-" + customerId);
        }
        followRecordService.insert(record);
        return record;
    }

    private CustomerExternalProfile profile(String name, int sequence, boolean enabled) {
        CustomerExternalProfile profile = new CustomerExternalProfile();
        profile.setName(name);
        profile.setSequence(sequence);
        profile.setIsEnabled(enabled);
        // value() reads this object's id after the insert, so insert has to fill it in.
        profileService.insert(profile);
        return profile;
    }

    private void value(CustomerExternalProfile profile, String value) {
        CustomerBelongExternalProfile belong = new CustomerBelongExternalProfile();
        belong.setCustomerId(customerId);
        belong.setExternalProfileId(profile.getId());
        // The assertion expects "city" and "phone", so the query must take the name from the
        // joined profile row and not from this value.
        belong.setName("stale name");
        belong.setValue(value);
        // Every value row gets the same sequence, so the order asserted above does not come from
        // this field.
        belong.setSequence(1);
        belongProfileService.insert(belong);
    }
}
