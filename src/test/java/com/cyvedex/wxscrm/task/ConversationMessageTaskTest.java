/*
 * Seeds one sensitive word, one member and one customer under a random appId, passes one
 * single-chat text message to ConversationMessageTask.saveSensitiveMessage, and reads back the
 * saved hit. Every row carries that appId, so the AfterEach step can delete this run's rows from
 * all five tables, including any rows the task writes itself. The test seeds the data first, then
 * calls the task, then selects by appId, and it depends on that order.
 */
package com.cyvedex.wxscrm.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.base.domain.SensitiveWord;
import com.cyvedex.base.persistence.SensitiveWordMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.CropConversationMessage;
import com.cyvedex.wxscrm.domain.CropConversationSensitiveMessage;
import com.cyvedex.wxscrm.persistence.CropConversationSensitiveMessageConfigMapper;
import com.cyvedex.wxscrm.persistence.CropConversationSensitiveMessageMapper;
import com.simple.mybatis.JpaCriteria;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/**
 * Sensitive words in archived text messages: a hit is saved with the sender and the receiver of the
 * conversation filled in.
 */
class ConversationMessageTaskTest extends AppTestBase {

    @Autowired
    private ConversationMessageTask task;
    @Autowired
    private SensitiveWordMapper wordMapper;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private WxCropCustomerMapper customerMapper;
    @Autowired
    private CropConversationSensitiveMessageMapper sensitiveMessageMapper;
    @Autowired
    private CropConversationSensitiveMessageConfigMapper configMapper;

    /**
     * Each instance gets a fresh eight-character suffix, which keeps its rows apart from other
     * runs that share the database. JUnit creates a new instance for each test method, so each
     * test also gets its own appId.
     */
    private final String appId = "t-" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * This runs after each test even when an assertion fails, so a failed run still leaves no rows
     * behind under its appId.
     */
    @AfterEach
    void cleanUp() {
        wordMapper.delete(JpaCriteria.builder().eq("appId", appId));
        userMapper.delete(JpaCriteria.builder().eq("appId", appId));
        customerMapper.delete(JpaCriteria.builder().eq("appId", appId));
        sensitiveMessageMapper.delete(JpaCriteria.builder().eq("appId", appId));
        configMapper.delete(JpaCriteria.builder().eq("appId", appId));
    }

    @Test
    void hitInSingleChatIsSavedWithMemberAndCustomer() {
        SensitiveWord word = new SensitiveWord();
        word.setAppId(appId);
        word.setType("crop-conversation");
        word.setWord("返现");
        word.setIsDeleted(false);
        wordMapper.insert(word);
        WxCropUser user = new WxCropUser();
        user.setAppId(appId);
        // This userId and the customer's external id below are the two halves of the conversation
        // id, and they are also the from and toList values. The names asserted at the end are read
        // from these rows.
        user.setUserId("zhangsan");
        user.setName("张三");
        user.setAvatar("http://img/u.png");
        userMapper.insert(user);
        WxCropCustomer customer = new WxCropCustomer();
        customer.setAppId(appId);
        customer.setExternalUserId("wmCustomer1");
        customer.setName("李四");
        customer.setAvatar("http://img/c.png");
        customerMapper.insert(customer);

        CropConversationMessage message = new CropConversationMessage();
        message.setId("msg-" + appId);
        message.setMessageType("text");
        // The content contains the seeded word as a substring, so exactly one matched word is
        // expected.
        message.setContent("下单后可以返现哦");
        message.setConversationType("single");
        message.setConversationId("zhangsan_wmCustomer1");
        message.setFrom("zhangsan");
        message.setFromUserType("internal");
        // toList is a JSON array string. Its single entry is the customer's external id, which the
        // hit must report as toUserId with type external.
        message.setToList("[\"wmCustomer1\"]");
        message.setSequence(7L);
        message.setMessageTime(new Date());
        // getTargetObject unwraps the Spring proxy, so the method runs on the bean itself and
        // skips any advice the proxy adds.
        ConversationMessageTask target = AopTestUtils.getTargetObject(task);
        target.saveSensitiveMessage(Collections.singletonList(message), appId);

        // select expects one row, and only one message with one hit was saved under this appId.
        CropConversationSensitiveMessage hit = sensitiveMessageMapper.select(JpaCriteria.builder().eq("appId", appId));
        // The matched words are kept as a bracketed list, so one hit reads as the word wrapped in
        // brackets.
        assertEquals("[返现]", hit.getSensitiveWords());
        // The sender's name is read from the member row and the conversation name from the
        // customer row, so the assertions show that both rows were found through the appId.
        assertEquals("张三", hit.getFromUserName());
        assertEquals("wmCustomer1", hit.getToUserId());
        assertEquals("external", hit.getToUserType());
        assertEquals("李四", hit.getConversationName());
    }
}
