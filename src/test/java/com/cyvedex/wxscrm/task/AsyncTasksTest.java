/*
 * Exercises four asynchronous tasks, reached through the admin API or by calling the task bean
 * directly, and one callback path, all against the demo tenant. Each test first gets an admin
 * session cookie and zhangsan's member id. The tasks finish after the call returns, so checks go
 * through the local await, which retries a condition for about 10 s and then fails with a label.
 * The results are read from the local wx_crop_user_external_attr table, from zhangsan's attributes
 * on the host, or from the host outbox. The last test checks that no hook beans exist and that the
 * add callback still records an event.
 */
package com.cyvedex.wxscrm.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wechat.model.cron.external.WxExternalAttr;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.hook.CustomerAddHook;
import com.cyvedex.wxscrm.hook.ThirdPartyAddTagToEntityHook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The async tasks (business-card link, moments link, transfer notice, SOP mission notice),
 * started by the paths that call them, and the hook dispatch with no hook in the program; the demo tenant as the
 * stand-in host's corp.
 */
class AsyncTasksTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private WechatCronHelper host;
    @Autowired
    private HighSeasPoolTask highSeasPoolTask;
    @Autowired
    private ApplicationContext context;

    private HttpHeaders session;
    private String zs;

    @BeforeEach
    void signIn() {
        demoCorp();
        session = new HttpHeaders();
        // Every call made through the helper below sends this admin cookie.
        session.add(HttpHeaders.COOKIE, adminCookie());
        // MIN(id) picks a single id even when the demo data holds more than one zhangsan row.
        zs = jdbc.queryForObject("SELECT MIN(id) FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan'", String.class);
    }

    private JSONObject call(HttpMethod method, String url, String json) {
        // A body is sent as application/json; with no body, no content type is set.
        return call(method, url, json, json == null ? null : MediaType.APPLICATION_JSON, session);
    }

    /**
     * Checks up to 100 times, 100 ms apart (about 10 s), then asserts once more so a failure names
     * what was awaited.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean(), what);
    }

    /**
     * True when zhangsan has a local attribute of this type and name; the tests pass 2 for the
     * card and 1 for moments.
     */
    private boolean localAttr(int type, String name) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM wx_crop_user_external_attr WHERE app_id = 'demo' AND user_id = ?"
                + " AND type = ? AND name = ?", Integer.class, zs, type, name) > 0;
    }

    private WxExternalAttr hostAttr(String name) {
        // Gives null when the host has no attribute of that name for zhangsan.
        return host.externalAttrsOf("zhangsan").stream().filter(a -> name.equals(a.getName())).findFirst().orElse(null);
    }

    private boolean sent(String toUser, String text) {
        return host.getOutbox().stream().anyMatch(m -> toUser.equals(m.getToUser()) && m.getText().getContent().contains(text));
    }

    /** The card members and then the card attribute change; the member's WeCom profile links to his card. */
    @Test
    void businessCardLinkFollowsCardMembersAndTemplate() throws InterruptedException {
        // The row is inserted only when zhangsan has no card yet, so reruns reuse one card and the
        // id query below finds a single row.
        jdbc.update("INSERT INTO crop_business_card (id, app_id, user_id, name, create_time, is_deleted)"
                + " SELECT ?, 'demo', ?, '张三', NOW(), 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM crop_business_card WHERE user_id = ?)",
                "j115-" + UUID.randomUUID(), zs, zs);
        String card = jdbc.queryForObject("SELECT id FROM crop_business_card WHERE user_id = ?", String.class, zs);
        // The current name is read first because the member update should attach the attribute
        // under that name.
        String oldName = call(HttpMethod.GET, "/api/v1/admin/business-card-external-attr/get", null).getJSONObject("data").getString("name");

        assertEquals("设置成功", call(HttpMethod.POST, "/api/admin/v1/business-card-user/update?userId=" + zs, null).getString("data"));
        await("the card member's local attribute", () -> localAttr(2, oldName));

        // A random suffix makes the new name differ from the old one, so the waits pass only after
        // the rename has happened.
        String name = "名片" + UUID.randomUUID().toString().substring(0, 4);
        call(HttpMethod.POST, "/api/v1/admin/business-card-external-attr/update?name=" + name + "&programTitle=看名片", null);
        await("the renamed attribute on the host", () -> hostAttr(name) != null);
        // The mini-program path ends in the card id, which ties the profile link to this member's
        // card.
        assertEquals("pages/scrm/card/index?id=" + card, hostAttr(name).getMiniProgram().getPagePath());
        assertEquals("看名片", hostAttr(name).getMiniProgram().getTitle());
        await("the renamed local attribute", () -> localAttr(2, name));
    }

    /** The moments members and then the moments attribute change; the member's WeCom profile links to his moments. */
    @Test
    void momentsLinkFollowsMomentsMembersAndTemplate() throws InterruptedException {
        String oldName = call(HttpMethod.GET, "/api/v1/admin/moments-external-attr/get", null).getJSONObject("data").getString("name");
        assertEquals("设置成功", call(HttpMethod.POST, "/api/admin/v1/moments-user/update?userId=" + zs, null).getString("data"));
        await("the moments member's local attribute", () -> localAttr(1, oldName));

        String name = "圈" + UUID.randomUUID().toString().substring(0, 4);
        call(HttpMethod.POST, "/api/v1/admin/moments-external-attr/update?name=" + name + "&webTitle=看动态", null);
        await("the renamed attribute on the host", () -> hostAttr(name) != null);
        // The web URL ends in the demo moments page with zhangsan's member id as userId.
        assertTrue(hostAttr(name).getWeb().getUrl().endsWith("/demo/scrm/POUND/moments?userId=" + zs), hostAttr(name).getWeb().getUrl());
        await("the renamed local attribute", () -> localAttr(1, name));
    }

    /** As the pool's claim calls it, the customer's former member is asked to share the customer. */
    @Test
    void transferNoticeReachesTheHandoverMember() throws InterruptedException {
        String customer = "客户" + UUID.randomUUID().toString().substring(0, 6);
        // Called directly with zhangsan as the claimant and lisi as the member to notify; the text
        // names zhangsan by his name 张三.
        highSeasPoolTask.sendTransferRemindToHandoverUserAsync("zhangsan", "lisi", customer, "demo");
        await("the notice to lisi", () -> sent("lisi", "同事【张三】已认领您的企微客户【" + customer + "】"));
    }

    /** Publishing a moments SOP mission tells its member, with the link to the SOP page. */
    @Test
    void publishedSopMissionIsNoticedToItsMember() throws InterruptedException {
        String name = "J119-" + UUID.randomUUID().toString().substring(0, 8);
        // The template has one text material and the single user lisi, so lisi is the only member
        // to be notified.
        assertEquals(20000, call(HttpMethod.POST, "/api/admin/v1/sop-mission-template/moments/insert", "{\"name\":\"" + name + "\","
                + "\"startTime\":\"2026-12-19 09:00:00\",\"endTime\":\"2026-12-20 18:00:00\",\"materials\":[{\"type\":\"text\","
                + "\"content\":\"今日推广\"}],\"users\":[{\"wxUserId\":\"lisi\"}]}").getIntValue("code"));
        // The random name makes this lookup match exactly one template.
        String id = jdbc.queryForObject("SELECT id FROM sop_mission_template WHERE name = ?", String.class, name);

        JSONObject published = call(HttpMethod.POST, "/api/admin/v1/sop-mission-template/moments/publish?id=" + id, null);
        assertEquals(20000, published.getIntValue("code"), published.toJSONString());
        await("the notice to lisi", () -> sent("lisi", "你收到了一条sop任务(" + name + ")"));
        // The same notice also carries the SOP page path.
        assertTrue(sent("lisi", "/demo/scrm/#/sop-management/index"));
    }

    /** No bean implements the hooks; a customer adding a member runs the callback past the CustomerAddHook dispatch. */
    @Test
    void customerAddedCallbackRunsWithNoHook() {
        assertTrue(context.getBeansOfType(CustomerAddHook.class).isEmpty());
        assertTrue(context.getBeansOfType(ThirdPartyAddTagToEntityHook.class).isEmpty());
        // Removing wmcustomer003 from zhangsan's contacts on the host lets the scan below add the
        // customer again.
        WechatHost.get().contactsOf("zhangsan").remove("wmcustomer003");
        String events = "SELECT COUNT(*) FROM customer_add_event WHERE app_id = 'demo' AND user_id = 'zhangsan' AND customer_id = 'wmcustomer003'";
        int before = jdbc.queryForObject(events, Integer.class);

        JSONObject scan = JSON.parseObject(rest.getForObject("/wechat-stub/contact/member/zhangsan?external_userid=wmcustomer003", String.class));

        assertEquals("success", scan.getString("callback_reply"), scan.toJSONString());
        // Exactly one new customer_add_event shows the callback ran through the hook dispatch even
        // with no hook bean.
        assertEquals(before + 1, jdbc.queryForObject(events, Integer.class));
    }
}
