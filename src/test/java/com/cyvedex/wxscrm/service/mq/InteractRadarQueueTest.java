/*
 * Publishes a radar visit for a fresh app in which the member zhangsan sent a link to a stored
 * customer. The test then waits, in turn, for a scrm_interact_radar_item row, a follow record and
 * an outbox notice. Behaviour tagging is off and both notice flags are on. The texts show that the
 * customer's and member's names are looked up from the stored rows through the ids on the radar.
 */
package com.cyvedex.wxscrm.service.mq;

import static com.cyvedex.wxscrm.service.mq.CustomerClueSourceActionQueueTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.InteractRadar;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** A radar visit published by InteractRadarSender is recorded, followed up and noticed to the member. */
class InteractRadarQueueTest extends AppTestBase {

    @Autowired
    private InteractRadarSender sender;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private WxCropCustomerMapper customerMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void visitOfCustomerIsRecordedAndNoticed() throws Exception {
        // The random appId separates this run's rows and outbox messages from other tests.
        String appId = "mq-" + UUID.randomUUID();
        contactApp(appId);
        WxCropUser member = new WxCropUser();
        member.setId(appId + "-u");
        member.setAppId(appId);
        member.setUserId("zhangsan");
        member.setName("张三");
        userMapper.insert(member);
        WxCropCustomer customer = new WxCropCustomer();
        customer.setId(appId + "-c");
        customer.setAppId(appId);
        customer.setName("赵六");
        customer.setExternalUserId(appId + "-wm");
        customer.setIsDeleted(false);
        customerMapper.insert(customer);

        InteractRadar radar = new InteractRadar();
        radar.setId(appId + "-r");
        radar.setAppId(appId);
        radar.setType("link");
        radar.setTitle("新品发布");
        radar.setCustomerId(customer.getId());
        radar.setUserId("zhangsan");
        radar.setChannel("moments");
        // The redirect URL contains the random appId, so the notice can be picked out of the
        // shared outbox by it.
        radar.setRedirectUrl("/scrm/radar/" + appId);
        // With tagging off and both notices on, the test expects a follow record and a message,
        // not a tag.
        radar.setIsBehaviorTag(false);
        radar.setIsActionNotice(true);
        radar.setIsBehaviorNotice(true);
        sender.doSend(radar);

        Map<String, Object> item = await(() -> jdbcTemplate.queryForList(
                "SELECT * FROM scrm_interact_radar_item WHERE interact_radar_id = ?", radar.getId()).stream().findFirst());
        assertEquals(customer.getId(), item.get("customer_id"));
        assertEquals("zhangsan", item.get("user_id"));
        assertEquals("moments", item.get("channel"));
        // The record is found by appId alone because this app has only one customer.
        Map<String, Object> record = await(() -> jdbcTemplate.queryForList(
                "SELECT * FROM scrm_customer_follow_record WHERE app_id = ?", appId).stream().findFirst());
        // The text takes the form "赵六 打开了 张三 发送的链接「新品发布」，" followed by an anchor to the redirect
        // URL.
        assertTrue(((String) record.get("content")).startsWith("赵六 打开了 张三 发送的链接「新品发布」，<a href=\"/scrm/radar/"));
        // The filter on this run's redirect URL skips notices that other tests left in the outbox.
        SendMessageRequest notice = await(() -> wechatCronHelper.getOutbox().stream()
                .filter(m -> m.getText() != null && m.getText().getContent().contains("/scrm/radar/" + appId)).findFirst());
        assertEquals("zhangsan", notice.getToUser());
        assertTrue(notice.getText().getContent().startsWith("赵六 打开了 张三 发送的链接「新品发布」，"));
    }
}
