/*
 * Tests the clue-action queue twice, once with a share that succeeds and once with a message that
 * cannot be handled. The share is made on a child source owned by "someone-else" whose idPath
 * begins with the root's id, so a notice to zhangsan, the root's owner, shows the listener walks
 * up to the root. The second action names no known app or source and must end on the dead-letter
 * queue with reason "rejected". The await helper here polls a probe until it yields a value, and
 * the other queue tests import it statically.
 */
package com.cyvedex.wxscrm.service.mq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.config.mq.CustomerClueSourceActionQueueConfig;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.clue.CustomerClueProfile;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSource;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceAction;
import com.cyvedex.wxscrm.persistence.MaterialMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueProfileMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceMapper;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/** A clue action published by CustomerClueSourceActionNoticeSender notifies the owner of the root source. */
class CustomerClueSourceActionQueueTest extends AppTestBase {

    @Autowired
    private CustomerClueSourceActionNoticeSender sender;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private CustomerClueSourceMapper sourceMapper;
    @Autowired
    private CustomerClueProfileMapper profileMapper;
    @Autowired
    private MaterialMapper materialMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Test
    void shareOfDeeperSourceIsNoticedToRootOwner() throws Exception {
        // The random appId keeps this test's rows and outbox messages apart from other runs.
        String appId = "mq-" + UUID.randomUUID();
        contactApp(appId);
        WxCropUser owner = new WxCropUser();
        owner.setId(appId + "-u");
        owner.setAppId(appId);
        owner.setUserId("zhangsan");
        userMapper.insert(owner);
        // The root is level 1 with an idPath of its own id; the child below is level 2 with the
        // path "root,child".
        CustomerClueSource root = source(appId + "-root", 1, appId + "-root", owner.getId(), appId);
        // The child's owner is not a stored user, so a notice to "zhangsan" can only come from the
        // root's owner.
        source(appId + "-child", 2, root.getId() + "," + appId + "-child", "someone-else", appId);
        Material material = new Material();
        material.setId(appId + "-m");
        material.setAppId(appId);
        material.setName("产品手册");
        materialMapper.insert(material);
        CustomerClueProfile profile = new CustomerClueProfile();
        profile.setId(appId + "-p");
        profile.setAppId(appId);
        profile.setAppellation("王五");
        profileMapper.insert(profile);

        CustomerClueSourceAction action = new CustomerClueSourceAction();
        action.setId(appId + "-a");
        action.setAppId(appId);
        action.setCustomerClueSourceId(appId + "-child");
        action.setCustomerClueId(profile.getId());
        action.setMaterialType("article");
        action.setMaterialId(material.getId());
        action.setType("share");
        sender.doSend(action);

        // The outbox collects every sent message, so the filter picks the one naming this
        // material's id; messages without text are skipped before getText().getContent() is read.
        SendMessageRequest notice = await(() -> wechatCronHelper.getOutbox().stream()
                .filter(m -> m.getText() != null && m.getText().getContent().contains(material.getId())).findFirst());
        assertEquals("zhangsan", notice.getToUser());
        assertEquals(1000002, notice.getAgentId());
        // The text begins with the profile's appellation and the material's name in the form
        // "王五转发了《产品手册》".
        assertTrue(notice.getText().getContent().startsWith("王五转发了《产品手册》"), notice.getText().getContent());
    }

    @Test
    void failedMessageGoesToDeadLetterQueue() throws Exception {
        CustomerClueSourceAction action = new CustomerClueSourceAction();
        action.setId("mq-" + UUID.randomUUID());
        action.setAppId("mq-no-such-app");
        action.setCustomerClueSourceId("no-such-source");
        sender.doSend(action);

        // The dead-letter queue name is the main queue name plus ".deadLetter".
        String deadLetterQueue = CustomerClueSourceActionQueueConfig.QUEUE + ".deadLetter";
        // Each probe drains the queue until receive returns null and keeps only the message whose
        // JSON body id is this action's id; messages from other runs are consumed and dropped.
        Message dead = await(() -> {
            Message m;
            while ((m = rabbitTemplate.receive(deadLetterQueue)) != null) {
                if (action.getId().equals(JSON.parseObject(new String(m.getBody(), StandardCharsets.UTF_8)).getString("id"))) {
                    return Optional.of(m);
                }
            }
            return Optional.empty();
        });
        // RabbitMQ sets x-first-death-reason when a message is first dead-lettered; "rejected"
        // means a consumer refused it, not that it expired.
        assertEquals("rejected", dead.getMessageProperties().getHeaders().get("x-first-death-reason"));
    }

    /**
     * Stores one source with materialType "article"; the caller passes level and idPath so the
     * chain's shape is visible in the test.
     */
    private CustomerClueSource source(String id, int level, String idPath, String userIdentityId, String appId) {
        CustomerClueSource source = new CustomerClueSource();
        source.setId(id);
        source.setLevel(level);
        source.setIdPath(idPath);
        source.setUserIdentityId(userIdentityId);
        source.setAppId(appId);
        source.setMaterialType("article");
        sourceMapper.insert(source);
        return source;
    }

    /** What the listener did, once it shows (at most 20 s). */
    static <T> T await(java.util.concurrent.Callable<Optional<T>> probe) throws Exception {
        // The deadline is 20 000 ms away; with 200 ms between probes that allows about 100 calls,
        // and an exception from the probe ends the wait at once.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Optional<T> found = probe.call();
            if (found.isPresent()) {
                return found.get();
            }
            Thread.sleep(200);
        }
        // An expired wait fails the test instead of returning null.
        throw new AssertionError("listener effect not seen within 20 s");
    }
}
