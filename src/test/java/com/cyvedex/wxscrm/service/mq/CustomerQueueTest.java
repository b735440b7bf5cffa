/*
 * Drives the customer-add callback for the demo tenant's member lisi and customer wmcustomer003
 * and checks what the resulting customer message does. First a behaviour tag bound to a new corp
 * tag id is inserted, and lisi's remark mobile and that corp tag are set on the host. After the
 * callback the test polls for the friend link by mobile, then reads the tag and Customer copy
 * without waiting. The finally block restores the host remark, takes the tag off and deletes the
 * rows this run created, so later runs start clean.
 */
package com.cyvedex.wxscrm.service.mq;

import static com.cyvedex.wxscrm.service.mq.CustomerClueSourceActionQueueTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagEditRequest;
import com.cyvedex.wxscrm.AppTestBase;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A customer adding a member makes the host push the add callback; the customer message it publishes
 * refreshes the customer's behaviour tags from its corp tags, saves its Customer copy and links the member's
 * imported mobile to the customer by the mobile the member noted.
 */
class CustomerQueueTest extends AppTestBase {

    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private SimpleRedisTemplate redis;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void customerAddingAMemberIsTaggedCopiedAndLinked() throws Exception {
        demoCorp();
        // The corp tag id is "et" plus this id, so the behaviour tag row and the host tag refer to
        // each other.
        String tagId = "j112-" + GuidGenerator.generate();
        // "139" plus an eight-digit zero-padded random number gives 11 digits; for example 42
        // gives "13900000042".
        String mobile = String.format("139%08d", ThreadLocalRandom.current().nextInt(100000000));
        jdbc.update("INSERT INTO scrm_behavior_tag (id, app_id, name, score, wx_tag_id, is_deleted) VALUES (?, 'demo', 'J112', 7, ?, 0)",
                tagId, "et" + tagId);
        String customerId = jdbc.queryForObject(
                "SELECT id FROM wx_crop_customer WHERE app_id = 'demo' AND external_user_id = 'wmcustomer003'", String.class);
        String lisi = jdbc.queryForObject("SELECT id FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'lisi'", String.class);
        // in WeChat Work, lisi notes the customer's mobile and puts the corp tag on it
        CropCustomerRequest noted = wechatCronHelper.remark("lisi", "wmcustomer003");
        CropCustomerRequest remark = new CropCustomerRequest();
        remark.setUserId("lisi");
        remark.setExternalUserId("wmcustomer003");
        remark.setMobileList(List.of(mobile));
        wechatCronHelper.updateCustomerRemark(null, remark);
        CropCustomerTagEditRequest tag = new CropCustomerTagEditRequest();
        tag.setUserId("lisi");
        tag.setExternalUserId("wmcustomer003");
        tag.setAddList(List.of("et" + tagId));
        wechatCronHelper.editCustomerTag(null, tag);
        // Cut to whole seconds so an update_time stored without milliseconds still compares as not
        // before the start.
        Timestamp start = new Timestamp(System.currentTimeMillis() / 1000 * 1000);
        try {
            // This customer-and-member key, if an earlier run left one, is removed before the
            // callback fires.
            redis.delete("add_customer_wmcustomer003_lisi");
            // Requesting this path makes the host push the add callback, and the callback's reply
            // must be "success".
            JSONObject scan = JSON.parseObject(rest.getForObject("/wechat-stub/contact/member/lisi?external_userid=wmcustomer003", String.class));
            assertEquals("success", scan.getString("callback_reply"), scan.toJSONString());

            // Only the link row is polled; once it exists, the tag and copy rows are read
            // directly.
            Map<String, Object> relation = await(() -> jdbc.queryForList(
                    "SELECT * FROM scrm_friend_customer WHERE mobile = ?", mobile).stream().findFirst());
            assertEquals(customerId, relation.get("customer_id"));
            assertEquals(lisi, relation.get("user_id"));
            assertNotNull(relation.get("friend_time"));
            Map<String, Object> behaviourTag = jdbc.queryForMap(
                    "SELECT * FROM scrm_customer_belong_behavior_tag WHERE behavior_tag_id = ?", tagId);
            assertEquals("wmcustomer003", behaviourTag.get("customer_id"));
            // 7 is the score given to the behaviour tag inserted above.
            assertEquals(7L, ((Number) behaviourTag.get("score")).longValue());
            Map<String, Object> copy = jdbc.queryForMap("SELECT * FROM scrm_customer WHERE id = ?", customerId);
            assertEquals("钱七", copy.get("name"));
            // An update_time no earlier than start shows the copy was saved during this run.
            assertTrue(!((Timestamp) copy.get("update_time")).before(start), copy.toString());
        } finally {
            remark.setMobileList(null);
            // Puts back the remark read before the test, or, when there was none, sends lisi's
            // remark with its mobile list cleared.
            wechatCronHelper.updateCustomerRemark(null, noted != null ? noted : remark);
            tag.setAddList(null);
            // Swapping the add list for a remove list takes the corp tag back off the customer on
            // the host.
            tag.setRemoveList(List.of("et" + tagId));
            wechatCronHelper.editCustomerTag(null, tag);
            jdbc.update("DELETE FROM scrm_friend_customer WHERE mobile = ?", mobile);
            jdbc.update("DELETE FROM scrm_customer_belong_behavior_tag WHERE behavior_tag_id = ?", tagId);
            jdbc.update("DELETE FROM scrm_behavior_tag WHERE id = ?", tagId);
        }
    }
}
