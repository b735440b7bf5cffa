/*
 * Seeds two live QR codes with their members, department, group chat, tag, welcome materials and
 * customer adds, then checks the mappers and services that list codes, join their targets, count
 * and page the customers each code won, and pick a state's welcome material. seed runs before each
 * test under a fresh appId, and the page helper always adds that appId so listings see only these
 * rows. scrm_dynamic_qrcode_user rows point at a member, a department or a chat by id, and each
 * join query is expected to pick out only its own kind.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.DynamicQrcode;
import com.cyvedex.wxscrm.domain.DynamicQrcodeMaterial;
import com.cyvedex.wxscrm.domain.DynamicQrcodeTag;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUser;
import com.cyvedex.wxscrm.model.response.DynamicQrcodeCustomerListResponse;
import com.cyvedex.wxscrm.service.DynamicQrcodeCustomerService;
import com.cyvedex.wxscrm.service.DynamicQrcodeService;
import com.simple.mybatis.Page;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Live QR codes: Q1 (member mode, store s1, member Uma, department Sales, tag VIP, two materials, three adds by
 * two customers) and Q2 (group mode, one chat, no material).
 */
class LiveQrcodeSqlTest extends AppTestBase {
    @Autowired
    private DynamicQrcodeMapper qrcodeMapper;
    @Autowired
    private DynamicQrcodeUserMapper userMapper;
    @Autowired
    private DynamicQrcodeTagMapper tagMapper;
    @Autowired
    private DynamicQrcodeMaterialMapper materialMapper;
    @Autowired
    private DynamicQrcodeCustomerService customerService;
    @Autowired
    private DynamicQrcodeService qrcodeService;
    @Autowired
    private JdbcTemplate jdbc;

    private final String appId = UUID.randomUUID().toString();
    private final String q1 = "Q1-" + appId;
    private final String q2 = "Q2-" + appId;
    private final String member = "U1-" + appId;
    private final String dept = "D1-" + appId;
    private final String chat = "G1-" + appId;

    @BeforeEach
    void seed() {
        SeedRows rows = new SeedRows(jdbc);
        // Q1 is mode 1 with store s1 and welcome type 1, created on day 1; Q2 below is mode 2,
        // welcome type 0 with a message, created on day 2.
        rows.insert("scrm_dynamic_qrcode", "id", q1, "app_id", appId, "name", "spring fair", "channel", "fair", "mode", 1,
                "store_id", "s1", "state_id", "st1-" + appId, "send_welcome_type", 1, "is_deleted", 0, "create_time", at(1));
        rows.insert("scrm_dynamic_qrcode", "id", q2, "app_id", appId, "name", "groups", "mode", 2, "state_id", "st2-" + appId,
                "send_welcome_type", 0, "message", "hello", "is_deleted", 0, "create_time", at(2));
        rows.insert("wx_crop_user", "id", member, "app_id", appId, "user_id", "w1", "name", "Uma", "is_deleted", 0);
        rows.insert("wx_crop_dept", "id", dept, "app_id", appId, "dept_id", "7", "name", "Sales", "is_deleted", 0);
        // The chat's owner w1 is the user_id of member Uma, which the chat join below relies on
        // for its user name.
        rows.insert("wx_crop_customer_group_chat", "id", chat, "app_id", appId, "chat_id", "wxchat", "name", "Fans",
                "owner", "w1", "create_at", 1600000000L, "is_deleted", 0);
        // The user_id column holds a wx_crop_user id here, a wx_crop_dept id next and a chat id
        // for Q2.
        rows.insert("scrm_dynamic_qrcode_user", "id", UUID.randomUUID().toString(), "dynamic_qrcode_id", q1, "user_id", member, "sequence", 1);
        rows.insert("scrm_dynamic_qrcode_user", "id", UUID.randomUUID().toString(), "dynamic_qrcode_id", q1, "user_id", dept, "sequence", 2);
        rows.insert("scrm_dynamic_qrcode_user", "id", UUID.randomUUID().toString(), "dynamic_qrcode_id", q2, "user_id", chat, "sequence", 1);
        rows.insert("wx_crop_customer_tag", "id", "T-" + appId, "app_id", appId, "name", "VIP", "is_deleted", 0);
        rows.insert("scrm_dynamic_qrcode_tag", "id", UUID.randomUUID().toString(), "dynamic_qrcode_id", q1, "tag_id", "T-" + appId, "sequence", 1);
        // M2 with sequence 2 goes in before M1 with sequence 1, so the later pick of M1 shows
        // sequence decides, not insertion.
        rows.insert("scrm_dynamic_qrcode_material", "id", "M2-" + appId, "app_id", appId, "dynamic_qrcode_id", q1, "type", "image", "sequence", 2, "is_deleted", 0);
        rows.insert("scrm_dynamic_qrcode_material", "id", "M1-" + appId, "app_id", appId, "dynamic_qrcode_id", q1, "type", "text", "sequence", 1, "is_deleted", 0);
        rows.insert("wx_crop_customer", "id", "C1-" + appId, "app_id", appId, "external_user_id", "e1-" + appId, "name", "Ann", "is_deleted", 0);
        rows.insert("wx_crop_customer", "id", "C2-" + appId, "app_id", appId, "external_user_id", "e2-" + appId, "name", "Bob", "is_deleted", 0);
        // Three adds, all to Q1: Ann by w1 on day 3, Ann again by w2 on day 4, Bob by w1 on day 5.
        add(rows, "w1", "e1-" + appId, at(3));
        add(rows, "w2", "e1-" + appId, at(4));
        add(rows, "w1", "e2-" + appId, at(5));
    }

    @Test
    void codesAreListedByStoreAndModeWithTheirMembersDepartmentsChatsAndTags() {
        assertEquals(Collections.singletonList(q1), ids(qrcodeMapper.page(page("storeId", "s1"))));
        // The mode filter is passed as the string "2".
        assertEquals(Collections.singletonList(q2), ids(qrcodeMapper.page(page("mode", "2"))));
        assertTrue(qrcodeMapper.page(page("storeId", "none")).isEmpty());

        List<DynamicQrcodeUser> members = userMapper.selectJoinListByDynamicQrcodeIds(Arrays.asList(q1, q2));
        // Only the row pointing at a wx_crop_user id joins here, giving one member.
        assertEquals(1, members.size());
        assertEquals("Uma", members.get(0).getUserName());
        assertEquals("w1", members.get(0).getWxUserId());
        List<DynamicQrcodeUser> depts = userMapper.selectJoinListDeptByDynamicQrcodeIds(Arrays.asList(q1, q2));
        assertEquals(Collections.singletonList("Sales"), depts.stream().map(DynamicQrcodeUser::getDeptName).collect(Collectors.toList()));
        List<DynamicQrcodeUser> chats = userMapper.selectJoinListGroupChatByDynamicQrcodeIds(Arrays.asList(q1, q2));
        assertEquals(1, chats.size());
        // The only chat link belongs to Q2; its owner w1 supplies the user name Uma.
        assertEquals(q2, chats.get(0).getDynamicQrcodeId());
        assertEquals("Fans", chats.get(0).getChatName());
        assertEquals("wxchat", chats.get(0).getChatId());
        assertEquals("Uma", chats.get(0).getUserName());
        // An empty id list gives an empty result.
        assertTrue(userMapper.selectJoinListByDynamicQrcodeIds(Collections.emptyList()).isEmpty());

        List<DynamicQrcodeTag> tags = tagMapper.selectJoinListByDynamicQrcodeIds(Arrays.asList(q1, q2));
        assertEquals(Collections.singletonList("VIP"), tags.stream().map(DynamicQrcodeTag::getTagName).collect(Collectors.toList()));
    }

    @Test
    void customersWonAreCountedAndListedPerCode() {
        List<DynamicQrcode> codes = qrcodeMapper.page(page("appId", appId));
        // The map is keyed by code id; Q2 has no adds and is absent.
        Map<String, Integer> quantities = customerService.sumQuantityGroupByCustomer(codes);
        assertEquals(1, quantities.size());
        // Q1 counts 2, the distinct customers e1 and e2, not its 3 add rows.
        assertEquals(2, quantities.get(q1));

        Page page = new Page();
        page.setPageSize(2);
        // Page size 2 returns two rows while the total counts all 3 adds.
        List<DynamicQrcodeCustomerListResponse> list = qrcodeService.selectCustomerPage(q1, null, null, null, null, page);
        assertEquals(3, page.getTotal());
        // Newest add first: Bob's day-5 add by w1, hence user name Uma, then Ann's day-4 add by
        // w2.
        assertEquals(Arrays.asList("Bob", "Ann"), list.stream().map(DynamicQrcodeCustomerListResponse::getName).collect(Collectors.toList()));
        assertEquals("Uma", list.get(0).getUserName());
        // The channel comes from the code row, fair for Q1.
        assertEquals("fair", list.get(0).getChannel());
        // Narrowing by "An" with a day-4 timestamp leaves one of Ann's two adds.
        List<DynamicQrcodeCustomerListResponse> anns = qrcodeService.selectCustomerPage(q1, "An", null, at(4), null, new Page());
        assertEquals(1, anns.size());
        assertEquals("C1-" + appId, anns.get(0).getCustomerId());
        // Q2 won no customers, so its page is empty.
        assertTrue(qrcodeService.selectCustomerPage(q2, null, null, null, null, new Page()).isEmpty());
    }

    @Test
    void theWelcomeMaterialOfAStateIsTheCodesFirstMaterial() {
        // Q1's state leads to M1, the material with the lowest sequence, together with the code's
        // id, welcome type and appId.
        DynamicQrcodeMaterial material = materialMapper.selectByStateId("st1-" + appId);
        assertEquals("M1-" + appId, material.getId());
        assertEquals(q1, material.getDynamicQrcodeId());
        assertEquals(1, material.getSendWelcomeType());
        assertEquals(appId, material.getAppId());

        DynamicQrcodeMaterial none = materialMapper.selectByStateId("st2-" + appId);
        // Q2 has no material, yet its state still gives a row: the material id is null while the
        // code id and welcome type 0 are filled.
        assertNull(none.getId());
        assertEquals(q2, none.getDynamicQrcodeId());
        assertEquals(0, none.getSendWelcomeType());
        // A state no code carries gives null.
        assertNull(materialMapper.selectByStateId("unknown-" + appId));
    }

    private Page page(String key, Object value) {
        // The page size is left at its default.
        Page page = new Page();
        page.put("appId", appId);
        page.put(key, value);
        return page;
    }

    private static List<String> ids(List<DynamicQrcode> list) {
        return list.stream().map(DynamicQrcode::getId).collect(Collectors.toList());
    }

    private void add(SeedRows rows, String wxUserId, String externalUserId, Timestamp time) {
        rows.insert("scrm_dynamic_qrcode_customer", "id", UUID.randomUUID().toString(), "app_id", appId, "dynamic_qrcode_id", q1,
                "user_id", wxUserId, "external_user_id", externalUserId, "is_deleted", 0, "create_time", time);
    }

    private static Timestamp at(int day) {
        // Only days 1 to 9 form a valid string; day 10 would give "2026-05-010", which
        // Timestamp.valueOf does not accept.
        return Timestamp.valueOf("2026-05-0" + day + " 10:00:00");
    }
}
