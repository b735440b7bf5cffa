/*
 * Seeds behavior tag groups, tags and business links through the mappers under test, then checks
 * ordering, soft-delete filtering, score fallback, joins and a bulk delete. Each insert fills in
 * the entity's id, which the tag() and link() helpers read to wire tags to groups and links to
 * tags. One random app id per test instance keeps the group page and the tag joins to this test's
 * rows.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.simple.mybatis.Page;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** The behavior tag statements (their services don't compile yet): group page, tags with their group, tags of a business. */
class BehaviorTagSqlTest extends AppTestBase {
    @Autowired
    private BehaviorTagGroupMapper groupMapper;
    @Autowired
    private BehaviorTagMapper tagMapper;
    @Autowired
    private BusinessBelongBehaviorTagMapper businessTagMapper;
    @Autowired
    private JdbcTemplate jdbc;

    private final String appId = UUID.randomUUID().toString();

    @Test
    void groupsTagsAndBusinessLinks() {
        // Only g1's name embeds the app id, which keeps the later lookup by group name unique
        // across runs; "gone" is soft-deleted and must not appear.
        BehaviorTagGroup g1 = group("g1-" + appId, 1L, false);
        BehaviorTagGroup g2 = group("g2", 2L, false);
        group("gone", 3L, true);
        BehaviorTag t1 = tag(g1, "t1", 3L, 1L, false);
        BehaviorTag t2 = tag(g1, "t2", 5L, 2L, false);
        BehaviorTag t3 = tag(g2, "t3", 1L, 1L, false);
        BehaviorTag gone = tag(g2, "gone", 1L, 2L, true);

        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        // g2 (sequence 2) comes before g1 (sequence 1), so groups are listed highest sequence
        // first, and the deleted group is left out of both the list and the total of 2.
        assertEquals(Arrays.asList("g2", g1.getName()), names(groupMapper.page(page), BehaviorTagGroup::getName));
        assertEquals(2, page.getTotal());

        List<BehaviorTag> joined = tagMapper.selectListJoinGroup(appId);
        // Order t3, t2, t1: group g2 comes first by its higher sequence, then within g1 t2
        // (sequence 2) comes before t1 (sequence 1); the deleted tag is dropped.
        assertEquals(Arrays.asList("t3", "t2", "t1"), names(joined, BehaviorTag::getName));
        assertEquals("g2", joined.get(0).getGroupName());

        String business = UUID.randomUUID().toString();
        // t1's link carries its own score 7, t2's link has none, and the third link points at a
        // deleted tag.
        link(business, t1, 7L);
        link(business, t2, null);
        link(business, gone, 9L);
        List<BehaviorTag> ofBusiness = tagMapper.selectListByBusinessId(business);
        assertEquals(Arrays.asList("t2", "t1"), names(ofBusiness, BehaviorTag::getName));
        // t2's link score is null, so the tag's own score 5 is used; t1's link score 7 overrides
        // the tag score 3.
        assertEquals(5L, ofBusiness.get(0).getScoreIfBusinessScoreExist());
        assertEquals(7L, ofBusiness.get(1).getScoreIfBusinessScoreExist());
        assertEquals(g1.getName(), ofBusiness.get(1).getGroupName());

        String qrcodeId = UUID.randomUUID().toString();
        // The qrcode's id doubles as the business id of this link, so the lookup by the qrcode's
        // state id reaches t3 through it.
        link(qrcodeId, t3, 2L);
        jdbc.update("INSERT INTO scrm_dynamic_qrcode (id, app_id, state_id, is_deleted) VALUES (?, ?, ?, 0)",
                qrcodeId, appId, "state-" + qrcodeId);
        assertEquals(Collections.singletonList("t3"), names(tagMapper.selectListByStateId("state-" + qrcodeId), BehaviorTag::getName));

        List<BehaviorTag> ofBoth = tagMapper.selectListByBusinessIdList(Arrays.asList(business, qrcodeId));
        // Three rows: t1 and t2 for the first business and t3 for the qrcode, with the deleted tag
        // left out. An empty id list gives an empty result.
        assertEquals(3, ofBoth.size());
        assertEquals(2, ofBoth.stream().filter(e -> business.equals(e.getBusinessId())).count());
        assertTrue(tagMapper.selectListByBusinessIdList(Collections.emptyList()).isEmpty());
        assertTrue(tagMapper.selectListByBusinessId("none").isEmpty());

        assertEquals(t2.getId(), tagMapper.selectByNameAndGroupName(g1.getName(), "t2", appId).getId());
        assertNull(tagMapper.selectByNameAndGroupName(g1.getName(), "t2", "other-app"));

        // The count of 3 shows every link of the business is removed, including the one to the
        // deleted tag.
        assertEquals(3, businessTagMapper.deleteByWxCustomerIds(Collections.singletonList(business)).intValue());
        assertTrue(tagMapper.selectListByBusinessId(business).isEmpty());
    }

    private BehaviorTagGroup group(String name, Long sequence, boolean deleted) {
        BehaviorTagGroup group = new BehaviorTagGroup();
        group.setAppId(appId);
        group.setName(name);
        group.setSequence(sequence);
        group.setIsDeleted(deleted);
        groupMapper.insert(group);
        return group;
    }

    private BehaviorTag tag(BehaviorTagGroup group, String name, Long score, Long sequence, boolean deleted) {
        BehaviorTag tag = new BehaviorTag();
        tag.setAppId(appId);
        tag.setGroupId(group.getId());
        tag.setName(name);
        tag.setScore(score);
        tag.setSequence(sequence);
        tag.setIsDeleted(deleted);
        tagMapper.insert(tag);
        return tag;
    }

    private void link(String businessId, BehaviorTag tag, Long score) {
        BusinessBelongBehaviorTag link = new BusinessBelongBehaviorTag();
        link.setBusinessId(businessId);
        link.setBehaviorTagId(tag.getId());
        link.setScore(score);
        businessTagMapper.insert(link);
    }

    private static <T> List<String> names(List<T> list, java.util.function.Function<T, String> name) {
        return list.stream().map(name).collect(Collectors.toList());
    }
}
