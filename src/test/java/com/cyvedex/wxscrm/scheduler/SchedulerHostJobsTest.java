/*
 * Exercises the schedulers that call the host through WechatCronHelper: live-code duty rotation,
 * timed group sends, group invitation tracking, media id refresh and customer recovery. Each test
 * makes its own tenant with tenant(), seeds rows through JdbcTemplate using the small helpers,
 * runs the job once (or waits for the dispatcher), then checks the tables and the host's state.
 * Every row id is built by joining appId with a key, so tests can query the same ids back. The
 * tenants list gathers each app id a test creates, and the after-each hook uses it to delete those
 * tenants' customer rows.
 */
package com.cyvedex.wxscrm.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayRequest;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wechat.model.cron.SendMessageTemplateRequest;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.controller.admin.GroupInvitationController;
import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Schedulers that talk to the stand-in host, each on a tenant of its own whose contact
 * app is at the stand-in corp; the host's member zhangsan has the customers wmcustomer001 and wmcustomer002.
 */
class SchedulerHostJobsTest extends AppTestBase {
    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK minus one gives today's name; the week_day column
     * holds these names joined by commas.
     */
    private static final String[] WEEK_DAY = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private WechatCronHelper host;
    @Autowired
    private DynamicQrcodeUpDownTimeScheduler qrcodeScheduler;
    @Autowired
    private GroupChatSendMessageScheduler groupSendScheduler;
    @Autowired
    private GroupInvitationScheduler invitationScheduler;
    @Autowired
    private RecoveryCustomerScheduler recoveryScheduler;
    @Autowired
    private GroupInvitationController invitationController;
    @LocalServerPort
    private int port;

    /**
     * JUnit makes a new instance for each test method by default, so this list holds only the
     * current test's tenants.
     */
    private final List<String> tenants = new ArrayList<>();

    /** The host's customers are the demo tenant's: tests elsewhere look them up by external id alone. */
    @AfterEach
    void dropTenantCustomers() {
        // Only customer rows are deleted; the app, crop_app and other seeded rows stay.
        tenants.forEach(appId -> jdbc.update("delete from wx_crop_customer where app_id=?", appId));
    }

    /**
     * An app id such as "j100-" plus the first 8 hex characters of a UUID; it is recorded for
     * cleanup, then used as both the app row and its single contact crop_app row.
     */
    private String tenant(String prefix) {
        String appId = prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
        tenants.add(appId);
        jdbc.update("insert into app(id,code,name,create_time,is_deleted) values (?,?,?,now(),0)", appId, appId, appId);
        jdbc.update("insert into crop_app(id,app_id,crop_id,name,agent_id,secret,customer_secret,mark,create_time,is_deleted)"
                + " values (?,?,'wwstandin0001','contact',1000002,'secret','secret','contact',now(),0)", appId, appId);
        return appId;
    }

    /**
     * The row id is appId + wxUserId, and that local id is what is returned; the host only knows
     * wxUserId.
     */
    private String member(String appId, String wxUserId) {
        jdbc.update("insert into wx_crop_user(id,app_id,crop_app_id,user_id,name,is_deleted) values (?,?,'wwstandin0001',?,?,0)",
                appId + wxUserId, appId, wxUserId, wxUserId);
        return appId + wxUserId;
    }

    /**
     * The row id is appId + key and the name is key; externalUserId is the id the host knows.
     */
    private String customer(String appId, String key, String externalUserId) {
        jdbc.update("insert into wx_crop_customer(id,app_id,crop_app_id,external_user_id,name,is_deleted) values (?,?,'wwstandin0001',?,?,0)",
                appId + key, appId, externalUserId, key);
        return appId + key;
    }

    /**
     * The row id is customerId + wxUserId with status 'normal'; recoveryRules reads it back as c1
     * + "zhangsan".
     */
    private void follow(String appId, String customerId, String wxUserId, LocalDateTime lastFollow) {
        jdbc.update("insert into wx_crop_customer_follow_user(id,app_id,customer_id,user_id,status,last_follow_time,is_deleted)"
                + " values (?,?,?,?,'normal',?,0)", customerId + wxUserId, appId, customerId, wxUserId, Timestamp.valueOf(lastFollow));
    }

    /** A live code rotated by duty times gets the members on duty now, locally and at the host. */
    @Test
    void liveCodeMemberRotation() {
        String appId = tenant("j100");
        String zhangsan = member(appId, "zhangsan"), wangwu = member(appId, "wangwu"), lisi = member(appId, "lisi");
        // Creates a contact way at the host with lisi alone; the qrcode row stores its config id,
        // which is how the job finds the host way to update.
        CropCustomerContactWayRequest way = new CropCustomerContactWayRequest();
        way.setType(2);
        way.setScene(2);
        way.setUser(List.of("lisi"));
        String configId = host.addCustomerContactWay(way);
        String qrcode = appId + "-q";
        // 'up_down_time' selects duty-time rotation; lisi is both the alternate and, on the next
        // line, the code's only member before the job runs.
        jdbc.update("insert into scrm_dynamic_qrcode(id,app_id,name,config_id,customer_work_type,alternate_user_id,is_enabled,create_time,is_deleted)"
                + " values (?,?,'live',?,'up_down_time',?,1,now(),0)", qrcode, appId, configId, lisi);
        jdbc.update("insert into scrm_dynamic_qrcode_user(id,dynamic_qrcode_id,user_id,sequence) values (?,?,?,1)", qrcode + "-u", qrcode, lisi);
        // time_type 1 rows name weekdays: zhangsan and wangwu, as comma-joined local ids, are on
        // duty all day on every weekday.
        jdbc.update("insert into scrm_dynamic_qrcode_up_down_time(id,dynamic_qrcode_id,user_id,week_day,up_time,down_time,time_type,sequence)"
                + " values (?,?,?,?,'00:00','23:59',1,1)", qrcode + "-t1", qrcode, zhangsan + "," + wangwu, String.join(",", WEEK_DAY));
        // lisi is on duty only on another weekday
        String otherDay = WEEK_DAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7];
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so DAY_OF_WEEK % 7 is tomorrow's
        // index; for example Tuesday is 3, which gives WEEK_DAY[3] (Wednesday), and Saturday is 7,
        // which gives 0 (Sunday).
        jdbc.update("insert into scrm_dynamic_qrcode_up_down_time(id,dynamic_qrcode_id,user_id,week_day,up_time,down_time,time_type,sequence)"
                + " values (?,?,?,?,'00:00','23:59',1,2)", qrcode + "-t2", qrcode, lisi, otherDay);

        qrcodeScheduler.refreshQrcodeUser();

        // The member list becomes exactly the two on duty now, in the order of the duty row's user
        // list, and lisi is gone.
        assertEquals(List.of(zhangsan, wangwu), jdbc.queryForList("select user_id from scrm_dynamic_qrcode_user where dynamic_qrcode_id=? order by sequence",
                String.class, qrcode));
        // Sorted because the order of users at the host is not asserted; only the set must match.
        assertEquals(List.of("wangwu", "zhangsan"), host.getCustomerContactWay(null, configId).getUser().stream().sorted().collect(Collectors.toList()));

        // a dated window around now puts lisi on duty as well
        jdbc.update("insert into scrm_dynamic_qrcode_up_down_time(id,dynamic_qrcode_id,user_id,up_time,down_time,time_type,sequence) values (?,?,?,?,?,2,3)",
                qrcode + "-t3", qrcode, lisi, LocalDate.now().minusDays(1) + " 00:00", LocalDate.now().plusDays(1) + " 23:59");
        // time_type 2 rows carry full date-time bounds from yesterday 00:00 to tomorrow 23:59 and
        // no week_day; after the second run lisi comes last, matching the duty rows' sequence 1
        // then 3.
        qrcodeScheduler.refreshQrcodeUser();
        assertEquals(List.of(zhangsan, wangwu, lisi), jdbc.queryForList("select user_id from scrm_dynamic_qrcode_user where dynamic_qrcode_id=? order by sequence",
                String.class, qrcode));
    }

    /** A due group send goes to the host as zhangsan's mass message; once sent, each customer's result is pulled. */
    @Test
    void dueGroupSendIsSentAndItsResultsPulled() throws Exception {
        String appId = tenant("j101");
        // c3 gets no follow row below, so it is the target that must fail.
        String c1 = customer(appId, "c1", "wmcustomer001"), c2 = customer(appId, "c2", "wmcustomer002");
        // a customer no member follows cannot be sent to
        String c3 = customer(appId, "c3", "wmcustomer003");
        follow(appId, c1, "zhangsan", LocalDateTime.now());
        follow(appId, c2, "zhangsan", LocalDateTime.now());
        String id = appId + "-m";
        // Due a minute ago, with send_type 'timing' and status 'new'; customer_condition all:false
        // leaves the targets to the target rows inserted next.
        jdbc.update("insert into scrm_group_chat_send_message(id,app_id,name,message,chat_type,send_type,scheduled_send_time,status,is_now_user,"
                + "user_quantity,customer_condition,create_time,is_deleted) values (?,?,'j101',?,'single','timing',?,'new',0,3,'{\"all\":false}',now(),0)",
                id, appId, "活动 " + appId, Timestamp.valueOf(LocalDateTime.now().minusMinutes(1)));
        // One target row per customer, with id customer id + "-t".
        for (String c : new String[] {c1, c2, c3}) {
            jdbc.update("insert into scrm_group_chat_send_message_target(id,create_time,chat_type,group_chat_send_message_id,target_id) values (?,now(),'single',?,?)",
                    c + "-t", id, c);
        }

        String status = "new";
        // Polls up to 300 times at 200 ms, about 60 seconds, and stops at the first status other
        // than "new"; the job is not called directly here.
        for (int i = 0; i < 300 && "new".equals(status); i++) { // the 5-second dispatcher picks it up
            Thread.sleep(200);
            status = jdbc.queryForObject("select status from scrm_group_chat_send_message where id=?", String.class, id);
        }
        // "to_be_send" means the mass message exists at the host but the member has not yet sent
        // it.
        assertEquals("to_be_send", status);
        List<Map<String, Object>> rows = jdbc.queryForList("select user_id, send_status, send_message_id, send_result from scrm_group_chat_send_message_user"
                + " where group_chat_send_message_id=? order by user_id", id);
        // Ordering by user_id puts the failed row last; its send_result reads that the customer
        // has no follow member.
        assertEquals(Arrays.asList("to_be_send", "to_be_send", "failure"), rows.stream().map(r -> r.get("send_status")).collect(Collectors.toList()));
        assertEquals("该客户没有跟进的成员", rows.get(2).get("send_result"));
        // The host message id is taken from the first row, which is then confirmed at the host on
        // zhangsan's behalf.
        String msgId = (String) rows.get(0).get("send_message_id");

        assertTrue(host.confirmMassMessage(msgId)); // zhangsan sends it in the client
        // Called directly, this pulls each customer's result for the now-sent message.
        groupSendScheduler.updateMessageSend();

        assertEquals(List.of("success", "success", "failure"), jdbc.queryForList("select send_status from scrm_group_chat_send_message_user"
                + " where group_chat_send_message_id=? order by user_id", String.class, id));
        // JdbcTemplate's row map keeps column order, so values() lists status and then count: the
        // message ends as "failure" while counting two successes.
        assertEquals(Arrays.asList("failure", 2), jdbc.queryForList("select status, send_success_quantity from scrm_group_chat_send_message where id=?", id)
                .get(0).values().stream().collect(Collectors.toList()));
    }

    /**
     * A tag invitation reminded to two members becomes invited once both sent their mass messages; one whose
     * message the host lacks keeps waiting.
     */
    @Test
    void groupInvitationTracking() {
        String appId = tenant("j103");
        String zhangsan = member(appId, "zhangsan"), lisi = member(appId, "lisi");
        String c1 = customer(appId, "c1", "wmcustomer001"), c2 = customer(appId, "c2", "wmcustomer002"), c3 = customer(appId, "c3", "wmcustomer003");
        // Gives the tenant a file server at this app's own /files address on the random port; the
        // upload on the next line stores three bytes, and the returned path becomes the group's
        // qrcode.
        jdbc.update("insert into file_server(id,app_id,name,host,create_time,is_deleted) values (?,?,'local',?,now(),0)",
                appId, appId, "http://127.0.0.1:" + port + "/files");
        String qrcode = FileUploadUtil.upload2Cos(new ByteArrayInputStream(new byte[] {1, 2, 3}), "j103", appId + ".png", null);
        String id = appId + "-reminded";
        // A tag invitation in status 0 with the message "欢迎入群"; its group chat row on the next
        // statement reuses the invitation id.
        jdbc.update("insert into scrm_group_invitation(id,app_id,type,name,message,status,create_time,is_deleted) values (?,?,'tag','reminded','欢迎入群',0,now(),0)",
                id, appId);
        jdbc.update("insert into scrm_group_invitation_group_chat(id,app_id,group_chat_id,qrcode,group_invitation_id) values (?,?,?,?,?)",
                id, appId, id + "-chat", qrcode, id);
        // Pairs zhangsan with c1 and lisi with c3; each gets a user row with send_status 0 and a
        // customer row not yet invited, both tied to the same group chat.
        for (String[] userCustomer : new String[][] {{zhangsan, c1}, {lisi, c3}}) {
            jdbc.update("insert into scrm_group_invitation_user(id,app_id,user_id,group_invitation_id,send_status,create_time) values (?,?,?,?,0,now())",
                    id + "-" + userCustomer[0], appId, userCustomer[0], id);
            jdbc.update("insert into scrm_group_invitation_customer(id,app_id,customer_id,user_id,group_chat_id,group_invitation_id,is_invited,status,create_time)"
                    + " values (?,?,?,?,?,?,0,0,now())", id + "-" + userCustomer[1], appId, userCustomer[1], userCustomer[0], id + "-chat", id);
        }
        // The controller is called with the tenant set in ServletContextHolder; the finally clears
        // it so later code on this thread sees no tenant.
        ServletContextHolder.setAppId(appId);
        try {
            invitationController.remindUserToSend(id);
        } finally {
            ServletContextHolder.setAppId(null);
        }
        // The remind step wrote a message id on each customer row, and each one is confirmed at
        // the host.
        jdbc.queryForList("select message_id from scrm_group_invitation_customer where group_invitation_id=?", String.class, id)
                .forEach(msgId -> assertTrue(host.confirmMassMessage(msgId))); // each member sends it in the client
        // A second invitation, already in status 1, whose two customer rows carry a message id the
        // host does not know.
        invitation(appId, "unknown", zhangsan, "no-such-message", c1, c2);

        invitationScheduler.updateInviteSend();

        // Ids sort "-reminded" before "-unknown", so the reminded invitation reaches 2 and the
        // unknown one stays at 1.
        assertEquals(List.of(2, 1), jdbc.queryForList("select status from scrm_group_invitation where app_id=? order by id", Integer.class, appId));
        // The reminded invitation's two customer rows sort first and are 2; the unknown
        // invitation's two stay at 1.
        assertEquals(List.of(2, 2, 1, 1), jdbc.queryForList("select status from scrm_group_invitation_customer where app_id=? order by id", Integer.class, appId));
        // Both reminded members reach send_status 3, while the unknown invitation's single user
        // row stays at 1.
        assertEquals(List.of(3, 3, 1), jdbc.queryForList("select send_status from scrm_group_invitation_user where app_id=? order by id", Integer.class, appId));
    }

    /** An invitation keeps waiting while one of its members has not yet sent his mass message. */
    @Test
    void groupInvitationWaitsForAMemberWhoHasNotSent() {
        String appId = tenant("j103w");
        String zhangsan = member(appId, "zhangsan"), lisi = member(appId, "lisi");
        // Two mass messages are made straight at the host, one from zhangsan to wmcustomer001 and
        // one from lisi to wmcustomer003.
        String[] msgIds = new String[2];
        for (int i = 0; i < 2; i++) {
            SendMessageTemplateRequest request = new SendMessageTemplateRequest();
            request.setSender(i == 0 ? "zhangsan" : "lisi");
            request.setExternalUserIdList(List.of(i == 0 ? "wmcustomer001" : "wmcustomer003"));
            msgIds[i] = host.sendMessageTemplate(null, request).getMessageId();
        }
        assertTrue(host.confirmMassMessage(msgIds[0])); // only zhangsan sends it
        invitation(appId, "w", zhangsan, msgIds[0], customer(appId, "c1", "wmcustomer001"));
        // lisi's customer row carries his unsent message but has no user row of its own; the
        // invitation id appId + "-w" matches the one invitation() made.
        jdbc.update("insert into scrm_group_invitation_customer(id,app_id,customer_id,user_id,group_invitation_id,is_invited,status,message_id,create_time)"
                + " values (?,?,?,?,?,0,1,?,now())", appId + "-c3", appId, customer(appId, "c3", "wmcustomer003"), lisi, appId + "-w", msgIds[1]);

        invitationScheduler.updateInviteSend();

        // Status 1 is unchanged, so the run did not mark the invitation done.
        assertEquals(1, jdbc.queryForObject("select status from scrm_group_invitation where id=?", Integer.class, appId + "-w"));
    }

    /** A customer the member's mass message did not reach (no longer his contact) is not invited, nor the invitation done. */
    @Test
    void groupInvitationCustomerNotReachedKeepsWaiting() {
        String appId = tenant("j103f");
        String zhangsan = member(appId, "zhangsan");
        SendMessageTemplateRequest request = new SendMessageTemplateRequest();
        request.setSender("zhangsan");
        request.setExternalUserIdList(List.of("wmcustomer001", "wmcustomer002"));
        String msgId = host.sendMessageTemplate(null, request).getMessageId();
        // Removes the contact from the host's shared state and keeps the returned value so it can
        // be put back.
        Long added = WechatHost.get().contactsOf("zhangsan").remove("wmcustomer002"); // the customer removes him before he sends it
        // The finally puts the contact back even if confirming fails, because other tests rely on
        // zhangsan having both customers.
        try {
            assertTrue(host.confirmMassMessage(msgId));
        } finally {
            if (added != null) {
                WechatHost.get().contactsOf("zhangsan").put("wmcustomer002", added);
            }
        }
        // Both customers share the one message id, which reached only wmcustomer001.
        invitation(appId, "f", zhangsan, msgId, customer(appId, "c1", "wmcustomer001"), customer(appId, "c2", "wmcustomer002"));

        invitationScheduler.updateInviteSend();

        // Ordered by id, c1's row reaches 2 and c2's stays at 1.
        assertEquals(List.of(2, 1), jdbc.queryForList("select status from scrm_group_invitation_customer where app_id=? order by id", Integer.class, appId));
        // The user row reaches 2 here, where every customer was reached in the tracking test and
        // gave 3.
        assertEquals(2, jdbc.queryForObject("select send_status from scrm_group_invitation_user where app_id=?", Integer.class, appId));
        assertEquals(1, jdbc.queryForObject("select status from scrm_group_invitation where id=?", Integer.class, appId + "-f"));
    }

    /**
     * Writes an invitation with id appId + "-" + key in status 1, one user row (id + "-u") with
     * send_status 1, and one customer row per customer id, each not yet invited and carrying
     * msgId; no group chat row is written.
     */
    private void invitation(String appId, String key, String userId, String msgId, String... customerIds) {
        String id = appId + "-" + key;
        jdbc.update("insert into scrm_group_invitation(id,app_id,type,name,status,create_time,is_deleted) values (?,?,'tag',?,1,now(),0)", id, appId, key);
        jdbc.update("insert into scrm_group_invitation_user(id,app_id,user_id,group_invitation_id,send_status,create_time) values (?,?,?,?,1,now())",
                id + "-u", appId, userId, id);
        for (String c : customerIds) {
            jdbc.update("insert into scrm_group_invitation_customer(id,app_id,customer_id,user_id,group_invitation_id,is_invited,status,message_id,create_time)"
                    + " values (?,?,?,?,?,0,1,?,now())", id + "-" + c, appId, c, userId, id, msgId);
        }
    }

    /** Media ids expiring today are uploaded again to the host (its manual trigger /api/v1/material/test, in the tenant). */
    @Test
    void expiringMediaIdsAreRefreshed() {
        String appId = tenant("j104");
        jdbc.update("insert into file_server(id,app_id,name,host,create_time,is_deleted) values (?,?,'local',?,now(),0)",
                appId, appId, "http://127.0.0.1:" + port + "/files");
        String path = FileUploadUtil.upload2Cos(new ByteArrayInputStream(new byte[] {1, 2, 3}), "j104", appId + ".png", null);
        // 23:00 today, so it expires today; material 4 below expires at 01:00 tomorrow.
        Timestamp today = Timestamp.valueOf(LocalDate.now().atTime(23, 0));
        material(appId, "1", path, today);
        material(appId, "2", path, today);
        // an image the file server lacks keeps its old media id; one expiring tomorrow waits
        material(appId, "3", "/j104/missing-" + appId + ".png", today);
        material(appId, "4", path, Timestamp.valueOf(LocalDate.now().plusDays(1).atTime(1, 0)));

        // The job is triggered through the endpoint with the tenant passed as appId, and no cookie
        // is set.
        String answer = rest.getForObject("/api/v1/material/test?appId=" + appId, String.class);

        assertTrue(answer.contains("20000"), answer);
        // Ids appId + "1" to appId + "4" keep this order: the two with a real file change and the
        // last two keep "old".
        List<String> mediaIds = jdbc.queryForList("select media_id from scrm_material where app_id=? order by id", String.class, appId);
        assertNotEquals("old", mediaIds.get(0));
        assertNotEquals("old", mediaIds.get(1));
        assertEquals(List.of("old", "old"), mediaIds.subList(2, 4));
        // The refreshed expiry lies more than two days ahead.
        assertTrue(jdbc.queryForObject("select media_id_expire_time from scrm_material where id=?", Timestamp.class, appId + "1")
                .toLocalDateTime().isAfter(LocalDateTime.now().plusDays(2)));
    }

    /**
     * Every material row starts with media_id 'old', so a changed value shows it was refreshed;
     * the name adds appId to stay unique.
     */
    private void material(String appId, String key, String imageUrl, Timestamp expire) {
        jdbc.update("insert into scrm_material(id,app_id,type,name,image_url,media_id,media_id_expire_time,create_time,is_deleted)"
                + " values (?,?,'image',?,?,'old',?,now(),0)", appId + key, appId, "m" + key + appId, imageUrl, expire);
    }

    /** A customer no follow member followed for too long goes to the pool; members are warned before and told after. */
    @Test
    void recoveryRules() {
        demoCorp(); // the run goes over every tenant's rule, the demo tenant's seeded one too, each needing its contact app
        String appId = tenant("j107");
        String stage = appId + "-s";
        // The stage name includes appId, and the host messages are later picked out by that name.
        jdbc.update("insert into scrm_customer_life_cycle(id,app_id,cycle_name,is_deleted) values (?,?,?,0)", stage, appId, "阶段" + appId);
        String c1 = customer(appId, "c1", "x1"), c2 = customer(appId, "c2", "x2"), c3 = customer(appId, "c3", "x3");
        // All three customers are placed in the stage now.
        for (String c : new String[] {c1, c2, c3}) {
            jdbc.update("insert into scrm_customer_life_cycle_to_user(id,customer_id,customer_life_cycle_id,app_id,divide_time) values (?,?,?,?,now())",
                    c + "-l", c, stage, appId);
        }
        // c1's only follow is 10 days old, beyond the rule's 3 days, so it is the one expected in
        // the pool.
        follow(appId, c1, "zhangsan", LocalDateTime.now().minusDays(10));
        // Two days is inside the warning window: with days 3 and before_remind_days 1 the warning
        // starts after 2 days, so lisi gets a remind record.
        follow(appId, c2, "lisi", LocalDateTime.now().minusDays(2));
        // one member following recently keeps the customer with everyone
        follow(appId, c3, "zhangsan", LocalDateTime.now().minusDays(10));
        follow(appId, c3, "lisi", LocalDateTime.now());
        String rule = appId + "-r";
        // The rule has no extension, pick_again_days 2 and un_scrm_cust_recycle_day 7; its
        // per-stage limits come from the info row.
        jdbc.update("insert into scrm_recovery_rule(id,app_id,un_customer_count,is_extension,extension_days,pick_again_days,un_scrm_cust_recycle_day,create_time,is_deleted)"
                + " values (?,?,50,0,0,2,7,now(),0)", rule, appId);
        // A 'universal' relation whose relation_id ties the rule to the info row below.
        jdbc.update("insert into scrm_recovery_rule_relation(rule_id,relation_id,type,create_time) values (?,?,'universal',now())", rule, rule + "-rel");
        // For this stage, customers not followed for 3 days are recovered, with a warning 1 day
        // before.
        jdbc.update("insert into scrm_recovery_rule_info(id,app_id,relation_id,life_cycle_id,days,before_remind_days,sort_num,create_time,is_deleted)"
                + " values (?,?,?,?,3,1,1,now(),0)", rule + "-i", appId, rule + "-rel", stage);

        recoveryScheduler.recoveryCustomer();

        // Only c1 is in the pool, unclaimed; c3 stays because lisi followed it today.
        assertEquals(List.of(c1), jdbc.queryForList("select customer_id from scrm_high_seas_pool_customer where app_id=? and status='un_claimed'", String.class, appId));
        // The reclaimed follow row keeps its id, customerId + wxUserId.
        assertEquals("reclaimed", jdbc.queryForObject("select status from wx_crop_customer_follow_user where id=?", String.class, c1 + "zhangsan"));
        assertEquals(List.of("lisi"), jdbc.queryForList("select user_id from scrm_recovery_remind_record where customer_id=?", String.class, c2));
        // Picks out the messages that name this tenant's stage, which leaves other tests' outbox
        // messages aside.
        List<SendMessageRequest> sent = host.getOutbox().stream()
                .filter(m -> m.getText() != null && m.getText().getContent().contains("阶段" + appId)).collect(Collectors.toList());
        assertEquals(2, sent.size());
        // zhangsan is told afterward that one customer went to the pool, with a link under
        // /appId/Asea/#/seapool/customer.
        assertTrue(sent.stream().anyMatch(m -> "zhangsan".equals(m.getToUser()) && m.getText().getContent().contains("您有1位企微客户，由于长时间未跟进")
                && m.getText().getContent().contains("/" + appId + "/Asea/#/seapool/customer")));
        // lisi's warning text names the rule's 3 days.
        assertTrue(sent.stream().anyMatch(m -> "lisi".equals(m.getToUser()) && m.getText().getContent().contains("超过3天未添加跟进情况")));
    }
}
