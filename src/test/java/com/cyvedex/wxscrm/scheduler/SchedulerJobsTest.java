/*
 * Fires one scheduler method at a time on a fresh tenant and checks the rows it wrote or the
 * messages it left in the host's outbox. Most tests make a tenant through tenant() with a contact
 * app at the shared corp id; some seed only the tables a job reads. Times are built relative to
 * now (yesterdayAt, the Monday of this week, the first of the month) so the same expected counts
 * hold on any run. Crop_app rows for corps the host does not know are deleted in a finally after
 * the run.
 */
package com.cyvedex.wxscrm.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.util.DateUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wxscrm.AppTestBase;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Schedulers fired (as the scheduler does) on a tenant of their own; each reads
 * back what the job wrote or sent to the stand-in host.
 */
class SchedulerJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private ConversationPersistenceScheduler conversationPersistenceScheduler;
    @Autowired
    private ConversationGrowthScheduler conversationGrowthScheduler;
    @Autowired
    private CustomerClueScheduler customerClueScheduler;
    @Autowired
    private CustomerLifeCycleScheduler customerLifeCycleScheduler;
    @Autowired
    private GroupMessageSendResultScheduler groupMessageSendResultScheduler;
    @Autowired
    private NewAtivityStatusScheduler newAtivityStatusScheduler;

    /** A tenant of its own (app row) with a contact app at the stand-in corp. */
    private String tenant(String prefix) {
        // The app id is the prefix plus 8 UUID characters; unlike the host tests, nothing here
        // deletes the tenant afterward.
        String appId = prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("insert into app(id,code,name,create_time,is_deleted) values (?,?,?,now(),0)", appId, appId, appId);
        jdbc.update("insert into crop_app(id,app_id,crop_id,name,agent_id,secret,customer_secret,mark,create_time,is_deleted)"
                + " values (?,?,'wwstandin0001','contact',1000002,'secret','secret','contact',now(),0)", appId, appId);
        return appId;
    }

    private List<SendMessageRequest> sentTo(String text) {
        // The outbox holds every test's messages, so callers pass text that is unique to their
        // tenant.
        return wechatCronHelper.getOutbox().stream()
                .filter(m -> m.getText() != null && m.getText().getContent().contains(text)).collect(Collectors.toList());
    }

    private Timestamp yesterdayAt(int hour) {
        // Midnight plus hour on the day before today, in local time.
        return Timestamp.valueOf(LocalDate.now().minusDays(1).atTime(hour, 0));
    }

    /** Yesterday's sensitive messages of members are counted and told to each receiver of the config. */
    @Test
    void sensitiveMessageReminder() {
        String appId = tenant("j93");
        // The daily config lists its receivers as a comma-separated string, zhangsan and then
        // lisi.
        jdbc.update("insert into crop_conversation_sensitive_message_config(id,app_id,crop_id,frequency,status,user_id)"
                + " values (?,?,'wwstandin0001','everyday','enabled','zhangsan,lisi')", appId, appId);
        // Two internal messages and one external, all at 10:00 yesterday.
        for (String[] m : new String[][] {{"1", "internal"}, {"2", "internal"}, {"3", "external"}}) {
            jdbc.update("insert into scrm_crop_conversation_sensitive_message(id,app_id,from_user_id,from_user_type,content,create_time)"
                    + " values (?,?,'zhangsan',?,'x',?)", appId + m[0], appId, m[1], yesterdayAt(10));
        }
        // a member's message of today is not yesterday's
        jdbc.update("insert into scrm_crop_conversation_sensitive_message(id,app_id,from_user_id,from_user_type,content,create_time)"
                + " values (?,?,'zhangsan','internal','x',now())", appId + "4", appId);

        conversationPersistenceScheduler.sendSensitiveMessageRemind();

        // The link carries the tenant and yesterday's date, so only this run's reminders match.
        List<SendMessageRequest> sent = sentTo("/" + appId + "/scrm/POUND/violation/list?date=" + DateUtil.getYesterday());
        // One reminder for each receiver in the config.
        assertEquals(2, sent.size());
        // The count is 2: only yesterday's internal messages are counted, which leaves out the
        // external one and today's.
        assertTrue(sent.stream().allMatch(m -> m.getText().getContent().startsWith("昨日有2条违规消息")), sent.get(0).getText().getContent());
        // The second reminder goes to lisi, the second receiver in the config.
        assertEquals("lisi", sent.get(1).getToUser());
    }

    /** Yesterday's archived single chats of the corp give each member's and the tenant's counts. */
    @Test
    void conversationGrowth() {
        // A corp id that is new on each run, so the job's per-corp counts start empty.
        String cropId = "j94corp-" + UUID.randomUUID().toString().substring(0, 8);
        String appId = "j94-" + UUID.randomUUID().toString().substring(0, 8);
        // the tenant's app at a corp of its own (no contact app: the host does not know the corp)
        jdbc.update("insert into crop_app(id,app_id,crop_id,name,agent_id,secret,create_time,is_deleted) values (?,?,?,'archive',1000003,'secret',now(),0)",
                appId, appId, cropId);
        // Two members of that corp; u2 sends nothing yesterday.
        for (String user : new String[] {"u1", "u2"}) {
            jdbc.update("insert into wx_crop_user(id,app_id,crop_app_id,user_id,name,is_deleted) values (?,?,?,?,?,0)",
                    cropId + user, appId, cropId, user, user);
        }
        // Chat c1 is cust1 at 09:00, u1 replying 30 s later and again at 11:00; chat c2 is cust2
        // at 12:00 with no reply.
        message(cropId, 1, "c1", "cust1", "external", "[\"u1\"]", yesterdayAt(9));
        message(cropId, 2, "c1", "u1", "internal", "[\"cust1\"]", Timestamp.valueOf(yesterdayAt(9).toLocalDateTime().plusSeconds(30)));
        message(cropId, 3, "c1", "u1", "internal", "[\"cust1\"]", yesterdayAt(11));
        message(cropId, 4, "c2", "cust2", "external", "[\"u2\"]", yesterdayAt(12));
        // a chat of two days ago is not yesterday's
        message(cropId, 5, "c3", "u2", "internal", "[\"cust3\"]", Timestamp.valueOf(LocalDate.now().minusDays(2).atTime(12, 0)));

        // The finally deletes this corp's app even if the job throws, because the host does not
        // know the corp.
        try {
            conversationGrowthScheduler.countAndSaveConversationGrowth();
        } finally {
            jdbc.update("delete from crop_app where id=?", appId);
        }

        String day = DateUtil.getYesterday();
        Map<String, Object> total = jdbc.queryForMap("select * from crop_conversation_growth where app_id=? and day=?", appId, day);
        // Tracing the seeded chats: only c1 has member messages, so conversations 1 and messages
        // 2; both chats have customer messages, so 2; only c1 got a reply, so 1; that reply came
        // 30 s after cust1's message, so the average is 30.
        assertEquals(1, total.get("conversation_quantity"));
        assertEquals(2, total.get("message_quantity"));
        assertEquals(2, total.get("customer_conversation_quantity"));
        assertEquals(1, total.get("replied_customer_conversation_quantity"));
        assertEquals(30, total.get("avg_first_reply_speed"));
        // u2's only message is two days old, so u2's row for yesterday counts 0.
        assertEquals(0, jdbc.queryForObject("select message_quantity from crop_conversation_growth_by_user where app_id=? and day=? and wx_user_id='u2'",
                Integer.class, appId, day));
    }

    /**
     * The id is cropId-seq and the conversation id is cropId + conversation; `from` is quoted with
     * backticks because it is a reserved word in MySQL.
     */
    private void message(String cropId, long seq, String conversation, String from, String fromType, String toList, Timestamp time) {
        jdbc.update("insert into scrm_crop_conversation_message(id,crop_id,sequence,message_type,`from`,from_user_type,to_list,message_time,"
                + "content,conversation_type,conversation_id) values (?,?,?,'text',?,?,?,?,'hi','single',?)",
                cropId + "-" + seq, cropId, seq, from, fromType, toList, time, cropId + conversation);
    }

    /** Yesterday's clues of the tenant are summed into its day row; today's material visits are cleared. */
    @Test
    void clueCounters() {
        String appId = tenant("j97");
        String yesterday = DateUtil.getYesterday();
        // Two invitations yesterday by different members, for clues k1 and k2.
        jdbc.update("insert into scrm_customer_clue_invited_by_user(id,user_id,customer_clue_id,update_time,app_id) values (?,?,?,?,?)",
                appId + "1", "zhangsan", "k1", yesterdayAt(10), appId);
        jdbc.update("insert into scrm_customer_clue_invited_by_user(id,user_id,customer_clue_id,update_time,app_id) values (?,?,?,?,?)",
                appId + "2", "lisi", "k2", yesterdayAt(11), appId);
        // an invitation of today is counted tomorrow
        jdbc.update("insert into scrm_customer_clue_invited_by_user(id,user_id,customer_clue_id,update_time,app_id) values (?,?,?,now(),?)",
                appId + "3", "lisi", "k3", appId);
        // One conversion yesterday, of clue k1.
        jdbc.update("insert into scrm_customer_clue_transfer_to_customer(customer_clue_id,user_id,day,app_id) values ('k1','zhangsan',?,?)", yesterday, appId);
        // Totals of 9 visits, 4 of them today.
        jdbc.update("insert into scrm_customer_clue_material_data(id,app_id,visit_quantity,today_visit_quantity) values (?,?,9,4)", appId, appId);

        // Counting runs before the visit reset; the two methods touch different tables.
        customerClueScheduler.countYesterday();
        customerClueScheduler.clearTodayVisitQuantity();

        Map<String, Object> row = jdbc.queryForMap("select * from scrm_customer_clue_source_app_data_by_day where app_id=? and day=?", appId, yesterday);
        // Two clues, since today's k3 is left out, and one customer from k1's conversion.
        assertEquals(2, row.get("customer_clue_quantity"));
        assertEquals(1, row.get("customer_quantity"));
        // The total of 9 is kept and the day's 4 goes to 0; values() is read in column order.
        assertEquals(List.of(9, 0), jdbc.queryForList("select visit_quantity, today_visit_quantity from scrm_customer_clue_material_data where id=?",
                appId).get(0).values().stream().collect(Collectors.toList()));
    }

    /** Yesterday's follow-up list gets a row per customer of a stage and follow member; rows of 90+ days go. */
    @Test
    void dailyFollowUpLists() {
        String appId = tenant("j98");
        String stage = appId + "-s";
        // Stage '意向'; c1 and c2 are put in it next, with customer ids appId + "c1" and appId +
        // "c2".
        jdbc.update("insert into scrm_customer_life_cycle(id,app_id,cycle_name,is_deleted) values (?,?,'意向',0)", stage, appId);
        for (String c : new String[] {"c1", "c2"}) {
            jdbc.update("insert into scrm_customer_life_cycle_to_user(id,customer_id,customer_life_cycle_id,app_id) values (?,?,?,?)",
                    appId + c, appId + c, stage, appId);
        }
        // zhangsan follows c1 with last follow yesterday at 08:00.
        jdbc.update("insert into wx_crop_customer_follow_user(id,app_id,customer_id,user_id,status,last_follow_time,is_deleted)"
                + " values (?,?,?,'zhangsan','normal',?,0)", appId + "f1", appId, appId + "c1", yesterdayAt(8));
        // lisi follows c2 with a null status and no last follow time, and is still listed.
        jdbc.update("insert into wx_crop_customer_follow_user(id,app_id,customer_id,user_id,status,create_time,is_deleted)"
                + " values (?,?,?,'lisi',null,now(),0)", appId + "f2", appId, appId + "c2");
        // a follow member who removed the customer is not listed
        jdbc.update("insert into wx_crop_customer_follow_user(id,app_id,customer_id,user_id,status,is_deleted)"
                + " values (?,?,?,'wangwu','normal',1)", appId + "f3", appId, appId + "c2");
        // 91 days back is past the 90-day limit the delete step applies.
        String old = LocalDate.now().minusDays(91).toString();
        jdbc.update("insert into scrm_customer_life_cycle_follow_daily(id,customer_id,life_cycle_id,follow_user_id,day,app_id) values (?,?,?,'zhangsan',?,?)",
                appId + "old", appId + "c1", stage, old, appId);

        // The daily rows are created before the old ones are deleted.
        customerLifeCycleScheduler.createFollowDaily();
        customerLifeCycleScheduler.deleteFollowDaily();

        // Ordering by customer_id gives c1's member and then c2's, and wangwu's deleted follow row
        // adds nothing.
        assertEquals(List.of("zhangsan", "lisi"), jdbc.queryForList("select follow_user_id from scrm_customer_life_cycle_follow_daily"
                + " where app_id=? and day=? order by customer_id", String.class, appId, DateUtil.getYesterday()));
        assertEquals(0, jdbc.queryForObject("select count(*) from scrm_customer_life_cycle_follow_daily where id=?", Integer.class, appId + "old"));
    }

    /** Month counts of customers not sent to this month are reset; the others are recounted from this month's results. */
    @Test
    void monthlySendCounts() {
        // No tenant() here: the job only reads customer and send result rows.
        String appId = "j102-" + UUID.randomUUID().toString().substring(0, 8);
        // The first of the month minus three days always falls in the previous month.
        Timestamp lastMonth = Timestamp.valueOf(LocalDate.now().withDayOfMonth(1).minusDays(3).atStartOfDay());
        // a last got a message last month and has a count of 5; b got one now and has a count of
        // 9.
        jdbc.update("insert into scrm_customer(id,app_id,name,last_send_time,month_send_quantity,is_deleted) values (?,?,'a',?,5,0)", appId + "a", appId, lastMonth);
        jdbc.update("insert into scrm_customer(id,app_id,name,last_send_time,month_send_quantity,is_deleted) values (?,?,'b',now(),9,0)", appId + "b", appId);
        // "yyyy-MM" with the dash removed becomes the six-digit yyyyMM number stored in
        // send_month.
        int month = Integer.parseInt(LocalDate.now().toString().substring(0, 7).replace("-", ""));
        // Two results for b this month, so b's count should become 2.
        for (int i = 0; i < 2; i++) {
            jdbc.update("insert into scrm_group_message_send_result(id,create_time,send_month,send_time,customer_id,message_id) values (?,now(),?,now(),?,?)",
                    appId + i, month, appId + "b", appId + "m" + i);
        }
        // a result of another month is not counted
        jdbc.update("insert into scrm_group_message_send_result(id,create_time,send_month,send_time,customer_id,message_id) values (?,now(),?,now(),?,?)",
                appId + "x", 200001, appId + "b", appId + "mx");

        // Runs once over every customer, this tenant's included.
        groupMessageSendResultScheduler.updateCustomerSendResult();

        // Ordered by id, a is reset to 0 and b is recounted from 9 to 2, with the result of month
        // 200001 left out.
        assertEquals(List.of(0, 2), jdbc.queryForList("select month_send_quantity from scrm_customer where app_id=? order by id", Integer.class, appId));
    }

    /** Custom poster activities get their status from today's place between start and end day. */
    @Test
    void posterActivityStatus() {
        String appId = "j106-" + UUID.randomUUID().toString().substring(0, 8);
        LocalDate today = LocalDate.now();
        // 1 covers today, 2 ended two days ago, 3 starts in two days, and 4 is of another type.
        activity(appId + "1", appId, "customize", today.minusDays(1), today.plusDays(1));
        activity(appId + "2", appId, "customize", today.minusDays(5), today.minusDays(2));
        activity(appId + "3", appId, "customize", today.plusDays(2), today.plusDays(5));
        // an activity of another type is left as it is
        activity(appId + "4", appId, "effective", today.minusDays(5), today.minusDays(2));

        newAtivityStatusScheduler.updateStatus();

        // Ordered by id 1 to 4; every row starts as 'old', so only the custom ones change.
        assertEquals(List.of("onGoing", "over", "notStart", "old"),
                jdbc.queryForList("select status from new_activity where app_id=? order by id", String.class, appId));
    }

    /**
     * Dates are stored as ISO yyyy-MM-dd strings with the initial status 'old'.
     */
    private void activity(String id, String appId, String type, LocalDate start, LocalDate end) {
        jdbc.update("insert into new_activity(id,app_id,title,type,status,start_time,end_time,create_time,is_deleted) values (?,?,'a',?,'old',?,?,now(),0)",
                id, appId, type, start.toString(), end.toString());
    }

    /** Each follow member of the tenant's corp is told this week's lost and added customers. */
    @Test
    void weeklySummary() {
        String cropId = "j108corp-" + UUID.randomUUID().toString().substring(0, 8);
        String appId = tenant("j108");
        // the tenant's own sync app (agent -1) at a corp of its own, where its added customers are counted
        jdbc.update("insert into crop_app(id,app_id,crop_id,name,agent_id,secret,customer_secret,create_time,is_deleted)"
                + " values (?,?,?,'sync',-1,'secret','secret',now(),0)", appId + "-sync", appId, cropId);
        // Midnight on Monday of the current week.
        Date monday = DateUtil.getMonday0oClockInThisWeek();
        // delete_time is epoch seconds: Monday 01:00, and the extra row below takes off 7 * 86400
        // s, which puts it at the same time last week.
        long deleteTime = monday.getTime() / 1000 + 3600;
        for (int i = 0; i < 7; i++) {
            jdbc.update("insert into scrm_friend_cancel(id,app_id,customer_id,user_id,delete_time,create_time,is_deleted) values (?,?,?,'zhangsan',?,now(),0)",
                    appId + i, appId, appId + "c" + i, deleteTime);
        }
        // a loss of last week is not this week's
        jdbc.update("insert into scrm_friend_cancel(id,app_id,customer_id,user_id,delete_time,create_time,is_deleted) values (?,?,?,'zhangsan',?,now(),0)",
                appId + "x", appId, appId + "cx", deleteTime - 7 * 86400);
        // Five adds at Monday 01:00 (3_600_000 ms past midnight) at the sync app's corp;
        // create_time is a Timestamp, while delete_time is in seconds.
        for (int i = 0; i < 5; i++) {
            jdbc.update("insert into customer_add_event(id,app_id,crop_id,user_id,customer_id,create_time,is_deleted) values (?,?,?,'zhangsan',?,?,0)",
                    appId + "a" + i, appId, cropId, appId + "n" + i, new Timestamp(monday.getTime() + 3_600_000));
        }

        String answer;
        try {
            // The endpoint passes no tenant, and the finally removes the sync app whether or not
            // it answers.
            answer = rest.getForObject("/api/v1/test/follow-user-weekly-summary", String.class);
        } finally {
            jdbc.update("delete from crop_app where id=?", appId + "-sync");
        }

        assertTrue(answer.contains("20000"), answer);
        // Exactly one message to zhangsan counts 7 lost and 5 added, which shows last week's loss
        // was left out.
        assertEquals(1, sentTo("本周流失客户7人，添加5人").stream().filter(m -> "zhangsan".equals(m.getToUser())).count());
    }
}
