/*
 * Checks the program's side of the host's callbacks. The URL check echoes the decrypted echostr.
 * After an admin sets up a welcome, a channel live code, a group send or a knowledge keyword, a
 * scan or a message at the host must reach the program and come back with the expected welcome,
 * reply or rows. Every test except the URL check starts with signIn, which seeds the corp, signs
 * zhangsan in by scan, re-syncs the members and stores appId and lisi's row id in fields the test
 * then uses. Results are read through the mappers and through WechatCronHelper, which returns a
 * sent welcome by its welcome code.
 */
package com.cyvedex.wxscrm.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.encrypt.WXBizMsgCrypt;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wx.persistence.crop.CustomerAddEventMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.persistence.CustomerFollowRecordMapper;
import com.cyvedex.wxscrm.persistence.GroupChatSendMessageMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.simple.mybatis.JpaCriteria;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.MediaType;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The callback URL check and the messages: the host's signed callbacks reach CropReceiveController. */
class CropReceiveCallbackTest extends AppTestBase {
    @Value("${crop.signature.token}")
    private String token;
    @Value("${crop.signature.key}")
    private String key;
    @Autowired
    private CustomerAddEventMapper addEventMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private WxCropCustomerMapper customerMapper;
    @Autowired
    private GroupChatSendMessageMapper messageMapper;
    @Autowired
    private CustomerFollowRecordMapper recordMapper;

    @Test
    void urlCheckAnswersTheEchostrOnlyWhenSigned() throws Exception {
        // The echostr is encrypted for the host's corp id, and its signature is made from token,
        // the fixed timestamp, the nonce and that ciphertext.
        String echo = WXBizMsgCrypt.encrypt(key, WechatHost.get().getCorpId(), "echo-42");
        String sig = WXBizMsgCrypt.signature(token, "1700000000", "n1", echo);
        // The ciphertext is URL-encoded and URI.create keeps it that way, so it reaches the server
        // unchanged.
        String query = "?timestamp=1700000000&nonce=n1&echostr=" + URLEncoder.encode(echo, StandardCharsets.UTF_8);
        assertEquals("echo-42", rest.getForObject(URI.create("/api/v1/crop/receiveToVerify" + query + "&msg_signature=" + sig), String.class));
        // A bad signature on /api/v1/crop/receive ends in HTTP 500 rather than an echo.
        ResponseEntity<String> bad = rest.getForEntity(URI.create("/api/v1/crop/receive" + query + "&msg_signature=bad"), String.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, bad.getStatusCode());
    }

    /**
     * Set by signIn: the tenant code, and lisi's row id in the member table, which the admin API
     * takes as userId.
     */
    private String appId;
    private String lisi;

    /** The corp's sync and contact apps, the corp admin's session and the synced members. */
    private HttpHeaders signIn() {
        demoCorp();
        appId = "demo";
        // the corp admin signs in and syncs the members
        ResponseEntity<String> login = rest.postForEntity("/scrm/sysUser/login/scanCodeLogin?code=zhangsan", null, String.class);
        HttpHeaders headers = new HttpHeaders();
        // Every Set-Cookie value of the scan is sent, as it stands, as the Cookie header.
        headers.put(HttpHeaders.COOKIE, login.getHeaders().get(HttpHeaders.SET_COOKIE));
        // The re-sync's answer is not checked; lisi's row is read right after it.
        rest.exchange("/api/admin/v1/wxCropSync/refresh", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        // getId is the database id, not the host user id "lisi".
        lisi = userMapper.select(JpaCriteria.builder().eq("appId", appId).eq("userId", "lisi")).getId();
        // The JSON type is set after the GET, for the bodies the tests post.
        headers.setContentType(MediaType.APPLICATION_JSON);
        return headers;
    }

    @Test
    void customerAddingAMemberGetsTheMembersWelcome() {
        HttpHeaders headers = signIn();
        WechatHost host = WechatHost.get();
        // lisi's welcome message
        rest.postForEntity("/api/admin/v1/welcome/add", new HttpEntity<>("{\"userId\":\"" + lisi
                + "\",\"type\":\"text\",\"message\":\"你好<客户昵称>，我是<成员昵称>\",\"isEnabled\":true}", headers), String.class);

        // a customer opens lisi's contact URL: the host pushes the signed add_external_contact event
        host.contactsOf("lisi").remove("wmcustomer002");
        // Add events for this customer and member, counted before the scan so the check is a
        // delta.
        JpaCriteria addEvents = JpaCriteria.builder().eq("appId", appId).eq("userId", "lisi").eq("customerId", "wmcustomer002");
        int before = addEventMapper.selectList(addEvents).size();
        // Opening lisi's contact URL at the host returns the program's callback reply and the
        // welcome_code used for the welcome.
        JSONObject scan = JSON.parseObject(rest.getForObject("/wechat-stub/contact/member/lisi?external_userid=wmcustomer002", String.class));

        assertEquals("success", scan.getString("callback_reply"), scan.toJSONString());
        assertNotNull(wechatCronHelper.welcomeMessage(scan.getString("welcome_code")), "welcome sent");
        // The member placeholder in the template must be filled with lisi's name from the synced
        // member data.
        assertTrue(wechatCronHelper.welcomeMessage(scan.getString("welcome_code")).getText().getContent().contains("李四"));
        assertEquals(before + 1, addEventMapper.selectList(addEvents).size());
        // the same customer adds zhangsan at once: that add is handled too
        host.contactsOf("zhangsan").remove("wmcustomer002");
        String customer = customerMapper.select(JpaCriteria.builder().eq("appId", appId).eq("externalUserId", "wmcustomer002")).getId();
        // The record text must match exactly, double space included.
        JpaCriteria zhangsanAdds = JpaCriteria.builder().eq("customerId", customer).eq("content", "成员 张三 添加客户  赵六");
        int zhangsanBefore = recordMapper.selectList(zhangsanAdds).size();
        rest.getForObject("/wechat-stub/contact/member/zhangsan?external_userid=wmcustomer002", String.class);
        assertEquals(zhangsanBefore + 1, recordMapper.selectList(zhangsanAdds).size());

        // another member's welcome, deleted: it leaves the page, lisi's stays
        String other = "j17-" + GuidGenerator.generate();
        rest.postForEntity("/api/admin/v1/welcome/add", new HttpEntity<>("{\"userId\":\"" + other + "\",\"type\":\"text\",\"message\":\"x\"}", headers), String.class);
        String id = JSON.parseObject(rest.exchange("/api/admin/v1/welcome/getByUserId?userId=" + other, HttpMethod.GET, new HttpEntity<>(headers),
                String.class).getBody()).getJSONObject("data").getString("id");
        rest.postForEntity("/api/admin/v1/welcome/delete?id=" + id, new HttpEntity<>(headers), String.class);
        // pageSize 1000 lets the whole list fit in one page, so a missing entry really means it
        // was left out.
        String page = rest.exchange("/api/admin/v1/welcome/page?pageSize=1000", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
        assertTrue(page.contains(lisi) && !page.contains(other), page);
    }

    /** A channel live code's contact way tags the customers it brings and sends the code's own welcome. */
    @Test
    void channelLiveCodeBringsItsCustomers() {
        HttpHeaders headers = signIn();
        String name = "J18-" + GuidGenerator.generate();
        // A channel live code for lisi with welcome type 1 and its own message; the name carries a
        // GUID so the page lookup below finds only this code.
        String answer = rest.postForObject("/api/admin/v1/dynamicQrcode/add", new HttpEntity<>("{\"name\":\"" + name + "\",\"type\":1,"
                + "\"state\":\"channel\",\"sendWelcomeType\":1,\"message\":\"欢迎来自官网\",\"userList\":[{\"userId\":\"" + lisi + "\"}],"
                + "\"materialList\":[{\"type\":\"text\"}]}", headers), String.class);
        assertEquals(20000, JSON.parseObject(answer).getIntValue("code"), answer);
        // The same kind of code without a message is refused with the channel-welcome-required
        // message.
        String noWelcome = rest.postForObject("/api/admin/v1/dynamicQrcode/add", new HttpEntity<>("{\"name\":\"J18 空\",\"type\":1,"
                + "\"userList\":[{\"userId\":\"" + lisi + "\"}]}", headers), String.class);
        assertEquals("渠道欢迎语不能为空", JSON.parseObject(noWelcome).getString("message"));
        // The first list entry is the code with this unique name; its configId addresses the
        // contact way at the host, and its id addresses the program's code.
        JSONObject code = JSON.parseObject(rest.exchange("/api/admin/v1/dynamicQrcode/page?name=" + name, HttpMethod.GET,
                new HttpEntity<>(headers), String.class).getBody()).getJSONObject("data").getJSONArray("list").getJSONObject(0);

        // wmcustomer001 is taken off lisi's host list before the scan adds him through the contact
        // way.
        WechatHost.get().contactsOf("lisi").remove("wmcustomer001");
        JSONObject scan = JSON.parseObject(rest.getForObject("/wechat-stub/contact/way/" + code.getString("configId")
                + "?external_userid=wmcustomer001", String.class));

        assertEquals("欢迎来自官网", wechatCronHelper.welcomeMessage(scan.getString("welcome_code")).getText().getContent());
        JSONObject brought = JSON.parseObject(rest.exchange("/api/admin/v1/dynamicQrcode/customerPage?id=" + code.getString("id"),
                HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody()).getJSONObject("data");
        assertEquals("wmcustomer001", brought.getJSONArray("list").getJSONObject(0).getString("externalUserId"));
    }

    /** A group send to two customers goes to the host as one mass message of their follower, listed per customer. */
    @Test
    void groupSendReachesEachCustomer() {
        HttpHeaders headers = signIn();
        // Row ids, not external ids, become the send targets.
        List<WxCropCustomer> customers = customerMapper.selectList(JpaCriteria.builder().eq("appId", appId)
                .in("externalUserId", "wmcustomer001", "wmcustomer003"));
        String name = "J21-" + GuidGenerator.generate();
        JSONObject sent = JSON.parseObject(rest.postForObject("/api/admin/v1/groupChatSendMessage/saveAndPublish", new HttpEntity<>(
                "{\"name\":\"" + name + "\",\"message\":\"双十二活动\",\"status\":\"new\",\"messageTargetList\":[{\"targetId\":\""
                        + customers.get(0).getId() + "\"},{\"targetId\":\"" + customers.get(1).getId() + "\"}]}", headers), String.class));
        // successQuantity counts the two customers reached.
        assertEquals(2, sent.getJSONObject("data").getIntValue("successQuantity"), sent.toJSONString());
        // A group-chat send with no targets must be refused for want of a sender; the name is
        // reused, but the call is expected to fail.
        String noSender = rest.postForObject("/api/admin/v1/groupChatSendMessage/saveAndPublish", new HttpEntity<>(
                "{\"name\":\"" + name + "\",\"message\":\"x\",\"chatType\":\"group\",\"messageTargetList\":[]}", headers), String.class);
        assertEquals("群发消息的发送人不能为空", JSON.parseObject(noSender).getString("message"));

        // The row is found by its GUID-bearing name, and pageSendCustomer lists its two customers.
        String id = messageMapper.select(JpaCriteria.builder().eq("name", name)).getId();
        JSONObject perCustomer = JSON.parseObject(rest.exchange("/api/admin/v1/groupChatSendMessage/pageSendCustomer?sendMessageId=" + id,
                HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody()).getJSONObject("data");
        assertEquals(2, perCustomer.getIntValue("total"));
    }

    /** A text sent to the app that names a knowledge keyword gets the answer back, encrypted. */
    @Test
    void keywordGetsItsAnswer() throws Exception {
        HttpHeaders headers = signIn();
        String keyword = "J91-" + GuidGenerator.generate();
        // The keyword name and its only keyword are the same unique string, and the answer is one
        // text.
        rest.postForObject("/api/admin/v1/knowledge/add", new HttpEntity<>("{\"keywordName\":\"" + keyword + "\",\"keywordList\":[{\"keyword\":\""
                + keyword + "\"}],\"answerList\":[{\"type\":\"text\",\"content\":\"每天9点到18点\"}]}", headers), String.class);

        // pushCallback sends the text as zhangsan through the host and returns the program's raw
        // reply.
        String reply = WechatHost.get().pushCallback("<xml><ToUserName>" + WechatHost.get().getCorpId() + "</ToUserName><FromUserName>zhangsan</FromUserName>"
                + "<MsgType>text</MsgType><Content>" + keyword + "</Content></xml>");
        // 18 is the length of <Encrypt><![CDATA[ (9 plus 9), so the substring is the ciphertext
        // between it and ]]></Encrypt>.
        String encrypt = reply.substring(reply.indexOf("<Encrypt><![CDATA[") + 18, reply.indexOf("]]></Encrypt>"));
        // decrypt returns the plaintext first, and it must carry the answer as the reply's
        // Content.
        assertTrue(WXBizMsgCrypt.decrypt(key, encrypt)[0].contains("<Content><![CDATA[每天9点到18点]]></Content>"));
        // Text that matches no keyword gets the plain "success" reply, not an encrypted one.
        assertEquals("success", WechatHost.get().pushCallback("<xml><ToUserName>" + WechatHost.get().getCorpId() + "</ToUserName><FromUserName>zhangsan</FromUserName>"
                + "<MsgType>text</MsgType><Content>no such keyword</Content></xml>"));
    }
}
