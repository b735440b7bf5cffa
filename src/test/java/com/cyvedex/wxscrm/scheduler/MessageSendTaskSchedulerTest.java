/*
 * Inserts reminder tasks for a fresh tenant, runs one send pass, and checks each task's status and
 * the host's outbox. contactApp from the base class gives the tenant its contact app before any
 * task exists. task() writes the rows through the mapper, and sendTask() picks up those that are
 * due. The three tasks cover one due with a member, one due without a member, and one not yet due.
 */
package com.cyvedex.wxscrm.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.MessageSendTask;
import com.cyvedex.wxscrm.persistence.MessageSendTaskMapper;
import com.simple.mybatis.JpaCriteria;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Date;
import java.util.UUID;

/**
 * Due reminder tasks: sent as app messages to the member; one without a member fails, one not yet due waits.
 */
class MessageSendTaskSchedulerTest extends AppTestBase {

    @Autowired
    private MessageSendTaskScheduler scheduler;
    @Autowired
    private MessageSendTaskMapper taskMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Test
    void dueTasksAreSentAndMarked() {
        // The random suffix makes the ids and message text unique to this run, because the outbox
        // check below matches on that text.
        String appId = "mst-" + UUID.randomUUID();
        contactApp(appId);
        // An offset of -60_000 ms makes the task due a minute ago; 3_600_000 ms, used below, is an
        // hour ahead and not yet due.
        String sent = task(appId, "a", "zhangsan", -60_000);
        // An empty member id is the case that must end as failure.
        String failed = task(appId, "b", "", -60_000);
        String later = task(appId, "c", "lisi", 3_600_000);

        // A single pass; the assertions below read the statuses it left.
        scheduler.sendTask();

        assertEquals("success", taskMapper.select(JpaCriteria.builder().eq("id", sent)).getSendStatus());
        assertEquals("failure", taskMapper.select(JpaCriteria.builder().eq("id", failed)).getSendStatus());
        assertEquals("new", taskMapper.select(JpaCriteria.builder().eq("id", later)).getSendStatus());
        // The outbox holds messages from every test in the shared context, so the match needs both
        // the recipient and the exact text "提醒 " + appId.
        assertTrue(wechatCronHelper.getOutbox().stream().anyMatch(m -> "zhangsan".equals(m.getToUser())
                && m.getText() != null && ("提醒 " + appId).equals(m.getText().getContent())));
    }

    /**
     * Builds the id as appId + "-" + suffix with status "new" and taskTime set to now plus offset
     * milliseconds, and returns the id so the test can read the row back.
     */
    private String task(String appId, String suffix, String wxUserId, long offset) {
        MessageSendTask task = new MessageSendTask();
        task.setId(appId + "-" + suffix);
        task.setAppId(appId);
        task.setWxUserId(wxUserId);
        task.setContent("提醒 " + appId);
        task.setTaskTime(new Date(System.currentTimeMillis() + offset));
        task.setSendStatus("new");
        task.setIsDeleted(false);
        taskMapper.insert(task);
        return task.getId();
    }
}
