/*
 * Checks the action-trace path: a customer is stored with a known unionId under a fresh appId, a
 * trace with that unionId and a new openId is published, and the test polls for the follow record
 * of that trace id. The customer has no openId, so customer_id can only come from the unionId. The
 * content assertion shows the "<客户昵称>" placeholder replaced by the customer's name.
 */
package com.cyvedex.wxscrm.service.mq;

import static com.cyvedex.wxscrm.service.mq.CustomerClueSourceActionQueueTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.model.mq.ActionTraceMessage;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** An action trace published by ActionTraceSender becomes a follow record of the customer. */
class ActionTraceQueueTest extends AppTestBase {

    @Autowired
    private ActionTraceSender sender;
    @Autowired
    private WxCropCustomerMapper customerMapper;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void traceOfKnownCustomerBecomesFollowRecord() throws Exception {
        // The "mq-" prefix plus a UUID isolates this run; each id appends a suffix such as "-c" or
        // "-t".
        String appId = "mq-" + UUID.randomUUID();
        WxCropCustomer customer = new WxCropCustomer();
        customer.setId(appId + "-c");
        customer.setAppId(appId);
        customer.setName("赵六");
        customer.setUnionId(appId + "-union");
        customer.setIsDeleted(false);
        customerMapper.insert(customer);

        ActionTraceMessage trace = new ActionTraceMessage();
        trace.setId(appId + "-t");
        trace.setAppId(appId);
        trace.setUnionId(customer.getUnionId());
        trace.setOpenId(appId + "-open");
        trace.setIdentity("member-1");
        trace.setContent("<客户昵称> 查看了你的名片");
        sender.doSend(trace);

        // The listener runs asynchronously, so the shared await re-runs this query every 200 ms
        // until a row appears or 20 s pass.
        Map<String, Object> record = await(() -> jdbcTemplate.queryForList(
                "SELECT * FROM scrm_customer_follow_record WHERE action_trace_id = ?", trace.getId()).stream().findFirst());
        assertEquals("赵六 查看了你的名片", record.get("content"));
        assertEquals(customer.getId(), record.get("customer_id"));
        // The value is read through Number because the driver's numeric type for the column is not
        // fixed here.
        assertEquals(1, ((Number) record.get("visitor_type")).intValue());
        assertEquals("member-1", record.get("identity_id"));
        assertEquals(appId, record.get("app_id"));
    }
}
