/*
 * Checks the SQL over behavior tags held by customers and over the items recorded per scoring
 * round. The group and tags are inserted through their mappers, whose inserts fill in the ids that
 * the customer links and items point at. Customer ids embed the random app id, so lookups by
 * customer id meet only this test's rows.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTagItem;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagItemService;
import com.simple.mybatis.Bootmap;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The behavior tags customers carry (keyed by the customer's external user id) and their scoring rounds. */
class CustomerBehaviorTagSqlTest extends AppTestBase {
    @Autowired
    private CustomerBelongBehaviorTagMapper mapper;
    @Autowired
    private CustomerBelongBehaviorTagItemService itemService;
    @Autowired
    private BehaviorTagGroupMapper groupMapper;
    @Autowired
    private BehaviorTagMapper tagMapper;

    private final String appId = UUID.randomUUID().toString();

    @Test
    void tagsOfCustomers() {
        BehaviorTagGroup group = new BehaviorTagGroup();
        group.setAppId(appId);
        group.setName("interest");
        groupMapper.insert(group);
        // t1 has the higher sequence, so it is expected first wherever tags are sorted by
        // sequence.
        BehaviorTag t1 = tag(group, "t1", 2L);
        BehaviorTag t2 = tag(group, "t2", 1L);
        String c1 = "c1-" + appId;
        String c2 = "c2-" + appId;
        // c1 holds both tags with its own scores; c2 holds only t2.
        carry(c1, t2, 3L);
        carry(c1, t1, 5L);
        carry(c2, t2, 1L);

        List<BehaviorTag> ofC1 = mapper.selectListByWxCustomerId(c1);
        assertEquals(Arrays.asList("t1", "t2"), ofC1.stream().map(BehaviorTag::getName).collect(Collectors.toList()));
        // The score 5 comes from c1's link, since the tags themselves are seeded without scores.
        assertEquals(5L, ofC1.get(0).getCustomerScore());
        assertEquals("interest", mapper.selectListJoinGroupByCustomerId(c1).get(0).getGroupName());
        // Three links across both customers; an empty id list returns an empty result.
        assertEquals(3, mapper.selectListByCustomerIdList(Arrays.asList(c1, c2)).size());
        assertTrue(mapper.selectListByCustomerIdList(Collections.emptyList()).isEmpty());

        List<CustomerBelongBehaviorTag> held = mapper.selectListByCustomerIdAndTagIdList(c1, Collections.singletonList(t2));
        assertEquals(1, held.size());
        // Only c1's t2 link matches, with its link score 3; c2 has no t1 link.
        assertEquals(3L, held.get(0).getScore());
        assertTrue(mapper.selectListByCustomerIdAndTagIdList(c2, Collections.singletonList(t1)).isEmpty());

        // Compared as sets, so neither the order nor any duplicate of c1 is checked.
        assertEquals(new HashSet<>(Arrays.asList(c1, c2)), new HashSet<>(mapper.selectCustomerId(appId)));
        assertTrue(mapper.selectCustomerId("other-app").isEmpty());

        // For c1, business b1 has rounds round1 (two items) and round2, and b2 has round3; c2's b1
        // item must not count toward c1.
        item(c1, "b1", "round1", t1);
        item(c1, "b1", "round1", t2);
        item(c1, "b1", "round2", t1);
        item(c1, "b2", "round3", t1);
        item(c2, "b1", "round4", t2);
        Map<String, Integer> rounds = itemService.getQuantityByEvery(Arrays.asList("b1", "b2", "b3"), c1).stream()
                .collect(Collectors.toMap(e -> e.getString("businessId"), e -> e.getInteger("quantity", 0)));
        // b1 counts 2 distinct rounds, not 3 items; b3 has no items and yields no row at all,
        // hence a map of size 2.
        assertEquals(2, rounds.get("b1"));
        assertEquals(1, rounds.get("b2"));
        assertEquals(2, rounds.size());
        // An empty business list returns an empty result.
        List<Bootmap> none = itemService.getQuantityByEvery(Collections.emptyList(), c1);
        assertTrue(none.isEmpty());
    }

    private BehaviorTag tag(BehaviorTagGroup group, String name, Long sequence) {
        BehaviorTag tag = new BehaviorTag();
        tag.setAppId(appId);
        tag.setGroupId(group.getId());
        tag.setName(name);
        tag.setSequence(sequence);
        tagMapper.insert(tag);
        return tag;
    }

    private void carry(String wxCustomerId, BehaviorTag tag, Long score) {
        CustomerBelongBehaviorTag link = new CustomerBelongBehaviorTag();
        link.setAppId(appId);
        link.setCustomerId(wxCustomerId);
        link.setBehaviorTagId(tag.getId());
        link.setScore(score);
        // Every link is seeded with quantity 1; only the score varies.
        link.setQuantity(1L);
        mapper.insert(link);
    }

    private void item(String wxCustomerId, String businessId, String everyId, BehaviorTag tag) {
        CustomerBelongBehaviorTagItem item = new CustomerBelongBehaviorTagItem();
        item.setAppId(appId);
        item.setCustomerId(wxCustomerId);
        item.setBusinessId(businessId);
        item.setEveryId(everyId);
        item.setBehaviorTagId(tag.getId());
        item.setScore(1L);
        itemService.insert(item);
    }
}
