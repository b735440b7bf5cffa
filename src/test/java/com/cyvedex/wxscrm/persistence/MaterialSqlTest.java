/*
 * Seeds material groups, their bindings to one account, three image materials with send records
 * and a tag, plus two scripts with a group, then checks the paging and lookup SQL of materials,
 * groups and scripts. Each seeded id embeds the instance's random appId. groupByMaterialType takes
 * no appId argument and reads it from ServletContextHolder, so the test calling it sets that value
 * first and clearApp resets it after every test. Scripts' use counts come from the same
 * send-record table as materials, keyed by the script id.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.MaterialGroup;
import com.cyvedex.wxscrm.domain.MaterialSendRecord;
import com.cyvedex.wxscrm.domain.MaterialTag;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;
import com.cyvedex.wxscrm.model.response.MaterialResponse;
import com.cyvedex.wxscrm.model.response.SpeechcraftResponse;
import com.cyvedex.wxscrm.service.MaterialSendRecordService;
import com.cyvedex.wxscrm.service.MaterialTagService;
import com.cyvedex.wxscrm.service.SpeechcraftGroupService;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Materials: image groups Pics (bound to the account by hand) and Logos (bound as "sys"), a text group Notes;
 * M1 (shown, in Pics, sent twice, tagged "new"), M2 (shown, in Logos), M3 (hidden, in Pics). Scripts S1 (in group
 * Sales, sent once) and S2.
 */
class MaterialSqlTest extends AppTestBase {
    @Autowired
    private MaterialMapper materialMapper;
    @Autowired
    private MaterialGroupMapper groupMapper;
    @Autowired
    private MaterialSendRecordService sendRecordService;
    @Autowired
    private MaterialTagService tagService;
    @Autowired
    private SpeechcraftMapper speechcraftMapper;
    @Autowired
    private SpeechcraftGroupService speechcraftGroupService;
    @Autowired
    private JdbcTemplate jdbc;

    private final String appId = UUID.randomUUID().toString();
    /**
     * All bindings belong to this one account id, which the group lookups pass back in.
     */
    private final String account = "A-" + appId;
    private final String pics = "G1-" + appId;
    private final String logos = "G2-" + appId;
    private final String notes = "G3-" + appId;
    private final String m1 = "M1-" + appId;
    private final String m2 = "M2-" + appId;
    private final String m3 = "M3-" + appId;

    @BeforeEach
    void seed() {
        SeedRows rows = new SeedRows(jdbc);
        // Pics has sequence 2 and Logos 1, both image groups; Notes is the only text group.
        group(rows, pics, "image", "Pics", 2);
        group(rows, logos, "image", "Logos", 1);
        group(rows, notes, "text", "Notes", 1);
        // Pics is bound as "normal" and Logos as "sys"; Notes has no binding, so binding lookups
        // never return it.
        bind(rows, pics, "normal");
        bind(rows, logos, "sys");
        // M1 and M2 are shown (1) and M3 hidden (0); the last argument is the creation day in May
        // 2026, so M3 is newest.
        material(rows, m1, pics, 1, 1);
        material(rows, m2, logos, 1, 2);
        material(rows, m3, pics, 0, 3);
        // Two send records give M1 a use count of 2; M2 and M3 have none.
        sent(rows, m1);
        sent(rows, m1);
        rows.insert("scrm_material_tag", "id", "T-" + appId, "app_id", appId, "name", "new", "sequence", 1, "is_deleted", 0);
        rows.insert("scrm_material_belong_tag", "id", UUID.randomUUID().toString(), "material_id", m1, "tag_id", "T-" + appId);

        rows.insert("scrm_speechcraft_group", "id", "SG-" + appId, "app_id", appId, "name", "Sales", "sequence", 1, "is_deleted", 0);
        // S1 has seq_num 2 and S2 has 1; only S1 carries search words, stored as w1_w2.
        rows.insert("scrm_speechcraft", "id", "S1-" + appId, "app_id", appId, "type", "text", "name", "greeting", "seq_num", 2,
                "search_word_id", "w1_w2", "is_deleted", 0);
        rows.insert("scrm_speechcraft", "id", "S2-" + appId, "app_id", appId, "type", "text", "name", "farewell", "seq_num", 1, "is_deleted", 0);
        rows.insert("scrm_speechcraft_belong_group", "id", UUID.randomUUID().toString(), "speechcraft_id", "S1-" + appId, "group_id", "SG-" + appId);
        // S1's send record goes into the material table with the script id as material_id; it is
        // S1's one use.
        sent(rows, "S1-" + appId);
    }

    @AfterEach
    void clearApp() {
        // Clearing the holder after each test stops an appId set in one test from reaching the
        // next.
        ServletContextHolder.setAppId(null);
    }

    @Test
    void materialsArePagedByGroupAndShownStateWithGroupNameAndUses() {
        Page page = new Page();
        page.setPageSize(10);
        page.put("appId", appId);
        // With isDisplay true and only the Pics group, hidden M3 drops out, leaving M1.
        page.eq("isDisplay", true);
        page.put("groupIds", Collections.singletonList(pics));
        List<MaterialResponse> list = materialMapper.page(page);
        assertEquals(1, page.getTotal());
        assertEquals(m1, list.get(0).getId());
        assertEquals("Pics", list.get(0).getGroupName());
        // The use quantity is M1's two send records.
        assertEquals(2, list.get(0).getUseQuantity());

        Page all = new Page();
        all.put("appId", appId);
        all.put("type", "image");
        // Without isDisplay the hidden M3 is included, and materials run newest first: M3 (day 3),
        // M2, M1.
        assertEquals(Arrays.asList(m3, m2, m1), materialMapper.page(all).stream().map(MaterialResponse::getId).collect(Collectors.toList()));
        // Adding the Notes group to the same page excludes all three, since none sits in Notes.
        all.put("groupIds", Collections.singletonList(notes));
        assertTrue(materialMapper.page(all).isEmpty());

        List<MaterialSendRecord> uses = sendRecordService.groupByMaterialIdList(Arrays.asList(m1, m2));
        // Only M1 has records, so the grouped list has one entry; M2 is left out rather than
        // listed with 0.
        assertEquals(1, uses.size());
        assertEquals(m1, uses.get(0).getMaterialId());
        assertEquals(2, uses.get(0).getQuantity());
        assertEquals(2, sendRecordService.groupByMaterialId(m1));
        // For a single id with no records the count is 0.
        assertEquals(0, sendRecordService.groupByMaterialId(m2));
        assertEquals(Collections.singletonList("new"), tagService.selectListByMaterialId(m1).stream().map(MaterialTag::getName).collect(Collectors.toList()));
        assertTrue(tagService.selectListByMaterialId(m2).isEmpty());
    }

    @Test
    void groupsAreFoundByMaterialTypeAndByTheirBindingToTheAccount() {
        assertEquals(Collections.singletonList(pics), names(groupMapper.selectIds(appId, account, "image", "normal")));
        assertEquals(Collections.singletonList(logos), names(groupMapper.selectIds(appId, account, "image", "sys")));
        // Notes is the only text group and has no binding, so nothing comes back.
        assertTrue(groupMapper.selectIds(appId, account, "text", "normal").isEmpty());
        // getSysList gets only the account and returns the group bound as sys.
        assertEquals(Collections.singletonList(logos), groupMapper.getSysList(account));

        Page page = new Page();
        page.put("appId", appId);
        page.put("type", "image");
        // Both image groups come back, Pics before Logos.
        assertEquals(Arrays.asList(pics, logos), names(groupMapper.pageByMaterialType(page)));

        // Must come before groupByMaterialType, which has no appId argument.
        ServletContextHolder.setAppId(appId);
        List<MaterialGroup> byType = groupMapper.groupByMaterialType();
        // All three groups, image ones first; the third entry is Notes with type text.
        assertEquals(Arrays.asList(pics, logos, notes), names(byType));
        assertEquals("text", byType.get(2).getType());
    }

    @Test
    void scriptsArePagedByGroupWithUsesAndTheirGroupsAreListed() {
        Page page = new Page();
        page.put("appId", appId);
        List<SpeechcraftResponse> all = speechcraftMapper.page(page);
        // Scripts run by seq_num descending, greeting (2) before farewell (1); greeting's one use
        // is its send record.
        assertEquals(Arrays.asList("greeting", "farewell"), all.stream().map(SpeechcraftResponse::getName).collect(Collectors.toList()));
        assertEquals(1, all.get(0).getUseQuantity());
        // Filters accumulate on the same page: groupId keeps only S1.
        page.put("groupId", "SG-" + appId);
        assertEquals(1, speechcraftMapper.page(page).size());
        // w2 matches S1's stored w1_w2 while the bare w below matches nothing, so the filter does
        // not match plain substrings.
        page.put("searchWordId", "w2");
        assertEquals(1, speechcraftMapper.page(page).size());
        page.put("searchWordId", "w");
        assertTrue(speechcraftMapper.page(page).isEmpty());

        assertEquals(Collections.singletonList("Sales"), speechcraftGroupService.selectListBySpeechcraftId("S1-" + appId).stream()
                .map(SpeechcraftGroup::getName).collect(Collectors.toList()));
        // S2 belongs to no group.
        assertTrue(speechcraftGroupService.selectListBySpeechcraftId("S2-" + appId).isEmpty());
    }

    /**
     * Maps each group to its id, which the assertions compare.
     */
    private static List<String> names(List<MaterialGroup> groups) {
        return groups.stream().map(MaterialGroup::getId).collect(Collectors.toList());
    }

    private void group(SeedRows rows, String id, String type, String name, int sequence) {
        // Every group is top level (superior_id "0") and created at the current time.
        rows.insert("scrm_material_group", "id", id, "app_id", appId, "type", type, "name", name, "sequence", sequence,
                "superior_id", "0", "is_deleted", 0, "create_time", new Timestamp(System.currentTimeMillis()));
    }

    private void bind(SeedRows rows, String groupId, String type) {
        // The binding is top level, parent_group_id "0".
        rows.insert("sys_account_material_group", "id", UUID.randomUUID().toString(), "app_id", appId, "account_id", account,
                "group_id", groupId, "parent_group_id", "0", "type", type, "is_deleted", 0);
    }

    private void material(SeedRows rows, String id, String groupId, int display, int day) {
        // Type is image and the name is the id; day builds "2026-05-0" plus day, so only 1 to 9
        // parse.
        rows.insert("scrm_material", "id", id, "app_id", appId, "type", "image", "name", id, "group_id", groupId, "is_display", display,
                "is_deleted", 0, "create_time", Timestamp.valueOf("2026-05-0" + day + " 10:00:00"));
    }

    private void sent(SeedRows rows, String materialId) {
        // One row counts as one use of materialId.
        rows.insert("scrm_material_send_record", "id", UUID.randomUUID().toString(), "app_id", appId, "material_id", materialId, "is_deleted", 0);
    }
}
