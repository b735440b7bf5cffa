/*
 * Posts events to /api/v1/crop/receive the way the host does, encrypted with the configured key
 * and signed with the configured token. It then checks the program's plain "success" reply and
 * reads the changed rows back through JdbcTemplate. post wraps an event fragment, from
 * contactEvent or a test, in the event XML, and count reads single integers back. Each test calls
 * demoCorp first so the corp apps and synced members exist. Several tests first set the host's
 * contact lists through WechatHost, because what the program does with an event depends on them.
 * Counts are read before an event and compared as deltas, since the shared database keeps rows
 * from other tests.
 */
package com.cyvedex.wxscrm.callback;

import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.encrypt.WXBizMsgCrypt;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import java.net.URI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** The host's encrypted events to /api/v1/crop/receive: friend removed, transfer results, group chat changed, organisation. */
class CropEventCallbackTest extends AppTestBase {
    /**
     * The corp id the events are addressed to and encrypted for; demoCorp gives the demo tenant's
     * apps this crop_id.
     */
    static final String CORP = "wwstandin0001";
    @Value("${crop.signature.token}")
    private String token;
    @Value("${crop.signature.key}")
    private String key;
    @Autowired
    private JdbcTemplate jdbc;

    /** The host's POST of the event, encrypted and signed (with a wrong signature when bad). */
    private String post(String event, boolean bad) throws Exception {
        String xml = "<xml><ToUserName>" + CORP + "</ToUserName><CreateTime>1797500000</CreateTime><MsgType>event</MsgType>" + event + "</xml>";
        // Seconds since the epoch, sent as the signed timestamp parameter.
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        String nonce = GuidGenerator.generate();
        // The plain XML is encrypted for CORP and travels only inside the Encrypt element; the
        // outer body repeats ToUserName in clear.
        String encrypt = WXBizMsgCrypt.encrypt(key, CORP, xml);
        // With bad, the signature is "0000", which does not match, so the program must refuse the
        // post. Otherwise it is computed from token, timestamp, nonce and ciphertext, the same
        // values the query string then carries.
        String signature = bad ? "0000" : WXBizMsgCrypt.signature(token, timestamp, nonce, encrypt);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_XML);
        // Passing a URI keeps the query exactly as built, so RestTemplate neither expands nor
        // re-encodes it.
        String answer = rest.postForObject(URI.create("/api/v1/crop/receive?timestamp=" + timestamp + "&nonce=" + nonce + "&msg_signature=" + signature),
                new HttpEntity<>("<xml><ToUserName>" + CORP + "</ToUserName><Encrypt><![CDATA[" + encrypt + "]]></Encrypt></xml>", headers), String.class);
        // An empty body comes back as "", so callers can compare with "success" without a null
        // check.
        return answer == null ? "" : answer.trim();
    }

    /**
     * The change_external_contact fragment: changeType names the change, user the member and
     * customer the external contact.
     */
    private static String contactEvent(String changeType, String user, String customer) {
        return "<FromUserName>sys</FromUserName><Event>change_external_contact</Event><ChangeType>" + changeType + "</ChangeType><UserID>" + user
                + "</UserID><ExternalUserID>" + customer + "</ExternalUserID>";
    }

    /**
     * Returns the first column of a one-row query as an int, so it also reads flags such as
     * is_deleted, not only COUNT(*).
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /** Both ways of ending the friendship are recorded and end the member's follow, and the customer with it when he was the last; a bad signature is refused. */
    @Test
    void friendRemovedIsRecorded() throws Exception {
        demoCorp();
        String cancels = "SELECT COUNT(*) FROM scrm_friend_cancel WHERE user_id = 'lisi' AND customer_id = 'wmcustomer003' AND direction = ?";
        int byMember = count(cancels, "user-delete-customer");
        int byCustomer = count(cancels, "customer-delete-user");
        // A wrong signature gets a reply other than "success" and records no cancel.
        assertNotEquals("success", post(contactEvent("del_external_contact", "lisi", "wmcustomer003"), true));
        assertEquals(byMember, count(cancels, "user-delete-customer"));

        // lisi removes wmcustomer001, whom zhangsan keeps, and wmcustomer003, whose only member he is (at the host first)
        WechatHost.get().contactsOf("lisi").put("wmcustomer001", System.currentTimeMillis());
        // zhangsan keeps wmcustomer001, so this removal must leave the customer itself undeleted,
        // shown as 0 in the check further down.
        assertEquals("success", post(contactEvent("del_external_contact", "lisi", "wmcustomer001"), false));
        WechatHost.get().contactsOf("lisi").remove("wmcustomer001");
        // Taking wmcustomer003 off both members' host lists leaves him with no member, so lisi's
        // removal ends the customer as well.
        WechatHost.get().contactsOf("zhangsan").remove("wmcustomer003");
        WechatHost.get().contactsOf("lisi").remove("wmcustomer003");
        assertEquals("success", post(contactEvent("del_external_contact", "lisi", "wmcustomer003"), false));
        assertEquals(byMember + 1, count(cancels, "user-delete-customer"));
        // The follow row stays, with is_deleted 1; queryForObject would throw if the row were
        // gone.
        assertEquals(1, count("SELECT is_deleted FROM wx_crop_customer_follow_user WHERE app_id = 'demo' AND user_id = 'lisi'"
                + " AND external_user_id = 'wmcustomer003'"));
        // del_follow_user is the customer removing the member and is recorded with direction
        // customer-delete-user.
        assertEquals("success", post(contactEvent("del_follow_user", "lisi", "wmcustomer003"), false));
        assertEquals(byCustomer + 1, count(cancels, "customer-delete-user"));
        // a late event for him, whom no member has now, leaves him deleted in both tables
        assertEquals("success", post(contactEvent("edit_external_contact", "lisi", "wmcustomer003"), false));
        Thread.sleep(1500); // time for a customer message's listener, which would bring the copy back
        // Each customer yields c.is_deleted + s.is_deleted, ordered by external id: "0 2" means
        // wmcustomer001 is live in both tables and wmcustomer003 is deleted in both.
        assertEquals("0 2", jdbc.queryForObject("SELECT GROUP_CONCAT(c.is_deleted + s.is_deleted ORDER BY c.external_user_id SEPARATOR ' ')"
                + " FROM wx_crop_customer c JOIN scrm_customer s ON s.id = c.id WHERE c.app_id = 'demo'"
                + " AND c.external_user_id IN ('wmcustomer001', 'wmcustomer003')", String.class));

        // they are friends again at the host: its next event for them brings the follow back
        WechatHost.get().contactsOf("lisi").put("wmcustomer003", System.currentTimeMillis());
        // The same kind of edit event that left him deleted above now finds him on lisi's host
        // list and restores the follow to is_deleted 0.
        assertEquals("success", post(contactEvent("edit_external_contact", "lisi", "wmcustomer003"), false));
        assertEquals(0, count("SELECT is_deleted FROM wx_crop_customer_follow_user WHERE app_id = 'demo' AND user_id = 'lisi'"
                + " AND external_user_id = 'wmcustomer003'"));
    }

    /** An approved hand-over succeeds; a failed one keeps the reason and its pool claim can no longer be assigned. */
    @Test
    void transferResultsFinishTheHandOver() throws Exception {
        demoCorp();
        String approved = "j88-" + GuidGenerator.generate();
        String failed = "j88-" + GuidGenerator.generate();
        // Two transfers from zhangsan to lisi, both still allocating: the approved one is for
        // wmcustomer001 and the failed one for wmcustomer002. The ids carry a GUID so reruns do
        // not collide.
        jdbc.update("INSERT INTO wx_crop_customer_transfer (id, app_id, original_user_id, aims_user_id, resource_id, resource_type, status, create_time,"
                + " is_deleted) VALUES (?, 'demo', 'zhangsan', 'lisi', 'wmcustomer001', 'customer', 'allocating', NOW() + INTERVAL 1 DAY, 0),"
                + " (?, 'demo', 'zhangsan', 'lisi', 'wmcustomer002', 'customer', 'allocating', NOW() + INTERVAL 1 DAY, 0)", approved, failed);
        // A claim record tied to the failed transfer by transfer_id, so its allocate_status can be
        // checked after the failure.
        jdbc.update("INSERT INTO scrm_high_seas_pool_claim_record (pool_customer_id, user_id, claim_time, transfer_id, type, allocate_status)"
                + " VALUES (?, 'lisi', NOW(), ?, 'claim', 'assignable')", failed, failed);

        assertEquals("success", post(contactEvent("msg_audit_approved", "lisi", "wmcustomer001"), false));
        // FailReason is appended after the change_external_contact fragment and ends up in the
        // transfer's reason column.
        assertEquals("success", post(contactEvent("transfer_fail", "lisi", "wmcustomer002") + "<FailReason>customer_refused</FailReason>", false));

        assertEquals("success", jdbc.queryForObject("SELECT status FROM wx_crop_customer_transfer WHERE id = ?", String.class, approved));
        assertEquals("failure customer_refused", jdbc.queryForObject("SELECT CONCAT(status, ' ', reason) FROM wx_crop_customer_transfer WHERE id = ?",
                String.class, failed));
        assertEquals("unable_to_assign", jdbc.queryForObject("SELECT allocate_status FROM scrm_high_seas_pool_claim_record WHERE transfer_id = ?",
                String.class, failed));
    }

    /** A failed hand-over of a pool claim goes to the pool's history as a failed claim, not as a successful one. */
    @Test
    void failedTransferIsRecordedAsAFailedClaim() throws Exception {
        demoCorp();
        String transfer = "j88f-" + GuidGenerator.generate();
        jdbc.update("INSERT INTO wx_crop_customer_transfer (id, app_id, original_user_id, aims_user_id, resource_id, resource_type, status, create_time,"
                + " is_deleted) VALUES (?, 'demo', 'zhangsan', 'lisi', 'wmcustomer002', 'customer', 'allocating', NOW() + INTERVAL 2 DAY, 0)", transfer);
        jdbc.update("INSERT INTO scrm_high_seas_pool_claim_record (pool_customer_id, user_id, claim_time, transfer_id, type, allocate_status)"
                + " VALUES (?, 'lisi', NOW(), ?, 'claim', 'assignable')", transfer, transfer);
        // The pool history for this customer and member, by action; both counts are read before
        // the event and compared after it.
        String history = "SELECT COUNT(*) FROM scrm_high_seas_pool_customer_record WHERE external_user_id = 'wmcustomer002' AND aims_user_id = 'lisi' AND action = ?";
        int successes = count(history, "claim_success");
        int failures = count(history, "claim_failure");

        assertEquals("success", post(contactEvent("transfer_fail", "lisi", "wmcustomer002") + "<FailReason>customer_refused</FailReason>", false));

        assertEquals("failure", jdbc.queryForObject("SELECT status FROM wx_crop_customer_transfer WHERE id = ?", String.class, transfer));
        assertEquals(successes, count(history, "claim_success"));
        assertEquals(failures + 1, count(history, "claim_failure"));
    }

    /** A changed group chat is read again from the host. */
    @Test
    void changedGroupChatIsRefreshed() throws Exception {
        demoCorp();
        // The stored name is changed first, so the check below can only pass if the event made the
        // program read the chat from the host again.
        jdbc.update("UPDATE wx_crop_customer_group_chat SET name = 'J89 旧名' WHERE app_id = 'demo' AND chat_id = 'wrchat0001'");
        assertEquals("success", post("<FromUserName>sys</FromUserName><Event>change_external_chat</Event><ChatId>wrchat0001</ChatId>"
                + "<ChangeType>update</ChangeType><UpdateDetail>change_name</UpdateDetail>", false));
        assertEquals("示例客户群", jdbc.queryForObject("SELECT name FROM wx_crop_customer_group_chat WHERE app_id = 'demo' AND chat_id = 'wrchat0001'",
                String.class));
    }

    /** A deleted department, a member who joined the app (synced) and one who left it (deleted). */
    @Test
    void organisationChangesReachTheTenant() throws Exception {
        demoCorp();
        // Gives a department id from 900000 to 999998, since (int) (Math.random() * 99999) is 0 to
        // 99998, so the row is unlikely to meet one from another run.
        String dept = Integer.toString(900000 + (int) (Math.random() * 99999));
        jdbc.update("INSERT INTO wx_crop_dept (id, app_id, crop_app_id, dept_id, name, create_time, is_deleted) VALUES (?, 'demo', ?, ?, 'J90', NOW(), 0)",
                GuidGenerator.generate(), CORP, dept);
        String leaver = "j90-" + GuidGenerator.generate();
        // A fresh member row with a GUID user id, the member who leaves the app below.
        jdbc.update("INSERT INTO wx_crop_user (id, app_id, crop_app_id, user_id, name, status, is_deleted) VALUES (?, 'demo', ?, ?, '离开者', 1, 0)",
                leaver, CORP, leaver);
        // A marker position: after lisi's subscribe it must hold the host's value again.
        jdbc.update("UPDATE wx_crop_user SET position = 'J90' WHERE app_id = 'demo' AND user_id = 'lisi'");

        assertEquals("success", post("<FromUserName>sys</FromUserName><Event>change_contact</Event><ChangeType>delete_party</ChangeType><Id>"
                + dept + "</Id>", false));
        // AgentID 1000002 is the agent of the demo contact app that demoCorp inserts.
        assertEquals("success", post("<FromUserName>lisi</FromUserName><Event>subscribe</Event><AgentID>1000002</AgentID>", false));
        assertEquals("success", post("<FromUserName>" + leaver + "</FromUserName><Event>unsubscribe</Event><AgentID>1000002</AgentID>", false));

        assertEquals(1, count("SELECT is_deleted FROM wx_crop_dept WHERE app_id = 'demo' AND dept_id = ?", dept));
        assertEquals("销售", jdbc.queryForObject("SELECT position FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'lisi'", String.class));
        assertEquals(1, count("SELECT is_deleted FROM wx_crop_user WHERE id = ?", leaver));
    }
}
