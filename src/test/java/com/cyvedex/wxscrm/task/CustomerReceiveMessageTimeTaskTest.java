/*
 * Tests ConversationMessageTask.saveCustomerReceiveSingleMessageTime. For a batch of single-chat
 * messages sent by a member to customers, each receiving customer should end with exactly one time
 * row, holding its newest message time. An older row seeded beforehand must be replaced rather
 * than joined by a second row, and the sending member gets no row. External ids are prefixed with
 * the random appId, so their userId values cannot collide with rows from other runs.
 */
package com.cyvedex.wxscrm.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.CropConversationMessage;
import com.cyvedex.wxscrm.domain.CropConversationMessageTime;
import com.cyvedex.wxscrm.persistence.CropConversationMessageTimeMapper;
import com.simple.mybatis.JpaCriteria;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Latest received single-chat message time per customer: the newest message to each customer replaces
 * the time kept before; messages to members are not recorded.
 */
class CustomerReceiveMessageTimeTaskTest extends AppTestBase {

    @Autowired
    private ConversationMessageTask task;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private WxCropCustomerMapper customerMapper;
    @Autowired
    private CropConversationMessageTimeMapper timeMapper;

    @Test
    void latestReceiveTimeIsKeptPerCustomer() {
        // Ids for members, customers and external users are all built from this value, which keeps
        // every row from this run distinct.
        String appId = "mt-" + UUID.randomUUID().toString().substring(0, 8);
        WxCropUser user = new WxCropUser();
        user.setId(appId + "-u");
        user.setAppId(appId);
        user.setUserId("zhangsan");
        user.setName("张三");
        userMapper.insert(user);
        for (String id : Arrays.asList("wmA", "wmB")) {
            WxCropCustomer customer = new WxCropCustomer();
            customer.setId(appId + "-" + id);
            customer.setAppId(appId);
            customer.setExternalUserId(appId + id);
            customer.setName(id);
            customerMapper.insert(customer);
        }
        // This seeds an old time for wmA, far earlier than t1, so the test can show that the old
        // value is overwritten rather than kept or duplicated.
        timeMapper.insert(new CropConversationMessageTime(appId + "wmA", appId, new Date(1_000_000_000_000L)));
        // t1 < t2 < t3, each 100 seconds apart. wmA receives at t1 and t3, and wmB receives only
        // at t2.
        Date t1 = new Date(1_700_000_000_000L);
        Date t2 = new Date(1_700_000_100_000L);
        Date t3 = new Date(1_700_000_200_000L);
        // wmA's later message is last in the list, so the expected result is wmA = t3 and wmB =
        // t2.
        List<CropConversationMessage> messages = Arrays.asList(
                message(appId, appId + "wmA", t1), message(appId, appId + "wmB", t2),
                message(appId, appId + "wmA", t3));
        ConversationMessageTask target = AopTestUtils.getTargetObject(task);
        target.saveCustomerReceiveSingleMessageTime(messages, appId);

        List<CropConversationMessageTime> a = timeMapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("userId", appId + "wmA"));
        // A single row for wmA shows that the seeded row was updated and no second row was added.
        assertEquals(1, a.size());
        // The times are compared in whole seconds, so any sub-second precision lost in storage
        // does not matter. For example, t3 = 1_700_000_200_000 ms compares as 1_700_000_200.
        assertEquals(t3.getTime() / 1000, a.get(0).getTime().getTime() / 1000);
        assertEquals(t2.getTime() / 1000, timeMapper.select(JpaCriteria.builder().eq("appId", appId).eq("userId", appId + "wmB")).getTime().getTime() / 1000);
        // The sender is a member, not a receiving customer, so no row may exist under its userId.
        assertNull(timeMapper.select(JpaCriteria.builder().eq("appId", appId).eq("userId", "zhangsan")));
    }

    /**
     * Builds a text message from member zhangsan to one recipient, whose id is wrapped as a
     * one-element JSON array in toList.
     */
    private CropConversationMessage message(String appId, String to, Date time) {
        CropConversationMessage message = new CropConversationMessage();
        message.setId(UUID.randomUUID().toString());
        message.setMessageType("text");
        message.setContent("你好");
        message.setConversationType("single");
        message.setFrom("zhangsan");
        message.setFromUserType("internal");
        message.setToList("[\"" + to + "\"]");
        message.setMessageTime(time);
        return message;
    }
}
