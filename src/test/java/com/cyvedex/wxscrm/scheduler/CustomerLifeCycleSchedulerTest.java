/*
 * Inserts an app and a life-cycle stage whose admin and member reminder times are both the current
 * HH:mm. It also seeds three daily follow rows for yesterday, then runs the admin and member
 * notice jobs in turn. Sent messages are read from the WechatCronHelper outbox and kept only if
 * they name this stage. The checks cover recipients and counts: two of the three customers are
 * overdue, and the one followed today is not counted.
 */
package com.cyvedex.wxscrm.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.base.domain.App;
import com.cyvedex.base.persistence.AppMapper;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleFollowDaily;
import com.cyvedex.wxscrm.persistence.CustomerLifeCycleFollowDailyMapper;
import com.cyvedex.wxscrm.persistence.CustomerLifeCycleMapper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Follow-up reminders: stages due at this HH:mm notify their admins of the overdue count, and each member
 * of their own overdue customers; a customer followed recently is not counted.
 */
class CustomerLifeCycleSchedulerTest extends AppTestBase {

    @Autowired
    private CustomerLifeCycleScheduler scheduler;
    @Autowired
    private AppMapper appMapper;
    @Autowired
    private CustomerLifeCycleMapper lifeCycleMapper;
    @Autowired
    private CustomerLifeCycleFollowDailyMapper dailyMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Test
    void overdueCustomersAreNoticedToAdminsAndMembers() {
        String appId = "lc-" + UUID.randomUUID().toString().substring(0, 8);
        App app = new App();
        app.setId(appId);
        app.setCode(appId);
        app.setName(appId);
        appMapper.insert(app);
        contactApp(appId);
        // The stage's reminder times are set to this minute, which is the time the test expects
        // the scheduler to fire.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        CustomerLifeCycle stage = new CustomerLifeCycle();
        stage.setId(appId + "-s");
        stage.setAppId(appId);
        stage.setCycleName("意向-" + appId);
        // Admins are told about customers overdue by 3 days, members about those overdue by 2.
        stage.setAdminStayTime(3);
        stage.setAdminRemindTime(now);
        stage.setCustomerStayTime(2);
        stage.setCustomerRemindTime(now);
        // Comma-separated admin ids; each admin gets a separate message.
        stage.setNoticeAdmin("wangwu,zhaoliu");
        stage.setIsDeleted(false);
        lifeCycleMapper.insert(stage);
        String yesterday = DateUtil.getYesterday();
        // c1 has never been followed and c2 was followed ten days ago, so both are overdue.
        daily(appId, "c1", "zhangsan", null);
        daily(appId, "c2", "zhangsan", DateUtil.addDaysToDate(new Date(), -10));
        // c3 was followed just now, so lisi has nothing overdue and gets no message.
        daily(appId, "c3", "lisi", new Date());

        scheduler.sendAdminNotice();
        scheduler.sendUserNotice();

        // The outbox may hold messages from other tests, so only texts naming this stage are kept.
        List<SendMessageRequest> mine = wechatCronHelper.getOutbox().stream()
                .filter(m -> m.getText() != null && m.getText().getContent().contains("意向-" + appId))
                .collect(Collectors.toList());
        // Three messages: one per admin (two) plus one for zhangsan.
        assertEquals(3, mine.size());
        // The admin text carries the overdue count 2 and the 3-day stay.
        assertTrue(mine.stream().anyMatch(m -> "wangwu".equals(m.getToUser()) && m.getText().getContent().contains("有2个客户超过【3天】")));
        assertTrue(mine.stream().anyMatch(m -> "zhaoliu".equals(m.getToUser())));
        // zhangsan's text carries the count 2, the 2-day stay and a link query for yesterday with
        // type=user.
        assertTrue(mine.stream().anyMatch(m -> "zhangsan".equals(m.getToUser()) && m.getText().getContent().contains("有2个客户超过【2天】")
                && m.getText().getContent().contains("day=" + yesterday + "&type=user")));
    }

    /**
     * The life-cycle id matches the stage id set above, and every row is dated yesterday.
     */
    private void daily(String appId, String customer, String user, Date lastFollow) {
        CustomerLifeCycleFollowDaily d = new CustomerLifeCycleFollowDaily();
        d.setId(appId + "-" + customer);
        d.setAppId(appId);
        d.setLifeCycleId(appId + "-s");
        d.setCustomerId(appId + "-" + customer);
        d.setFollowUserId(user);
        d.setLastFollowTime(lastFollow);
        d.setDay(DateUtil.getYesterday());
        dailyMapper.insert(d);
    }
}
