package com.cyvedex.wxscrm.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.encrypt.WXBizMsgCrypt;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.persistence.crop.CustomerAddEventMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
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

/** J86 and the callback URL check: the host's signed callbacks reach CropReceiveController. */
class CropReceiveCallbackTest extends AppTestBase {
    @Value("${crop.signature.token}")
    private String token;
    @Value("${crop.signature.key}")
    private String key;
    @Autowired
    private CropAppMapper cropAppMapper;
    @Autowired
    private CustomerAddEventMapper addEventMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private WxCropUserMapper userMapper;

    @Test
    void urlCheckAnswersTheEchostrOnlyWhenSigned() throws Exception {
        String echo = WXBizMsgCrypt.encrypt(key, WechatHost.get().getCorpId(), "echo-42");
        String sig = WXBizMsgCrypt.signature(token, "1700000000", "n1", echo);
        String query = "?timestamp=1700000000&nonce=n1&echostr=" + URLEncoder.encode(echo, StandardCharsets.UTF_8);
        assertEquals("echo-42", rest.getForObject(URI.create("/api/v1/crop/receiveToVerify" + query + "&msg_signature=" + sig), String.class));
        ResponseEntity<String> bad = rest.getForEntity(URI.create("/api/v1/crop/receive" + query + "&msg_signature=0" + sig.substring(1)), String.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, bad.getStatusCode());
    }

    private String appId;
    private String lisi;

    /** The corp's sync and contact apps, the corp admin's session (J1) and the synced members. */
    private HttpHeaders signIn() {
        WechatHost host = WechatHost.get();
        JpaCriteria syncApp = JpaCriteria.builder().eq("cropId", host.getCorpId()).eq("agentId", -1);
        List<CropApp> syncApps = cropAppMapper.selectList(syncApp);
        syncApps.stream().skip(1).forEach(extra -> cropAppMapper.deleteById(extra.getId()));
        CropApp cropApp = syncApps.isEmpty() ? null : syncApps.get(0);
        if (cropApp == null) {
            cropApp = new CropApp();
            cropApp.setAppId("j86-" + GuidGenerator.generate());
            cropApp.setCropId(host.getCorpId());
            cropApp.setAgentId(-1);
            cropApp.setIsDeleted(false);
            cropApp.setSecret("address-book-secret");
            cropApp.setCustomerSecret("customer-contact-secret");
            cropAppMapper.insert(cropApp);
        }
        appId = cropApp.getAppId();
        if (cropAppMapper.select(JpaCriteria.builder().eq("appId", appId).eq("mark", "contact")) == null) {
            CropApp contact = new CropApp();
            contact.setAppId(appId);
            contact.setCropId(host.getCorpId());
            contact.setAgentId(1000002);
            contact.setMark("contact");
            contact.setIsDeleted(false);
            contact.setSecret("customer-contact-secret");
            cropAppMapper.insert(contact);
        }
        // the corp admin signs in and syncs the members
        ResponseEntity<String> login = rest.postForEntity("/scrm/sysUser/login/scanCodeLogin?code=zhangsan", null, String.class);
        HttpHeaders headers = new HttpHeaders();
        headers.put(HttpHeaders.COOKIE, login.getHeaders().get(HttpHeaders.SET_COOKIE));
        rest.exchange("/api/admin/v1/wxCropSync/refresh", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        lisi = userMapper.select(JpaCriteria.builder().eq("appId", appId).eq("userId", "lisi")).getId();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return headers;
    }

    @Test
    void customerAddingAMemberGetsTheMembersWelcome() {
        HttpHeaders headers = signIn();
        WechatHost host = WechatHost.get();
        // lisi's welcome message (J17)
        rest.postForEntity("/api/admin/v1/welcome/add", new HttpEntity<>("{\"userId\":\"" + lisi
                + "\",\"type\":\"text\",\"message\":\"你好<客户昵称>，我是<成员昵称>\",\"isEnabled\":true}", headers), String.class);

        // a customer opens lisi's contact URL: the host pushes the signed add_external_contact event
        host.contactsOf("lisi").remove("wmcustomer002");
        JpaCriteria addEvents = JpaCriteria.builder().eq("appId", appId).eq("userId", "lisi").eq("customerId", "wmcustomer002");
        int before = addEventMapper.selectList(addEvents).size();
        JSONObject scan = JSON.parseObject(rest.getForObject("/wechat-stub/contact/member/lisi?external_userid=wmcustomer002", String.class));

        assertEquals("success", scan.getString("callback_reply"), scan.toJSONString());
        assertNotNull(wechatCronHelper.welcomeMessage(scan.getString("welcome_code")), "welcome sent");
        assertTrue(wechatCronHelper.welcomeMessage(scan.getString("welcome_code")).getText().getContent().contains("李四"));
        assertEquals(before + 1, addEventMapper.selectList(addEvents).size());
    }

    /** J18: a channel live code's contact way tags the customers it brings and sends the code's own welcome. */
    @Test
    void channelLiveCodeBringsItsCustomers() {
        HttpHeaders headers = signIn();
        String name = "J18-" + GuidGenerator.generate();
        String answer = rest.postForObject("/api/admin/v1/dynamicQrcode/add", new HttpEntity<>("{\"name\":\"" + name + "\",\"type\":1,"
                + "\"state\":\"channel\",\"sendWelcomeType\":1,\"message\":\"欢迎来自官网\",\"userList\":[{\"userId\":\"" + lisi + "\"}],"
                + "\"materialList\":[{\"type\":\"text\"}]}", headers), String.class);
        assertEquals(20000, JSON.parseObject(answer).getIntValue("code"), answer);
        String noWelcome = rest.postForObject("/api/admin/v1/dynamicQrcode/add", new HttpEntity<>("{\"name\":\"J18 空\",\"type\":1,"
                + "\"userList\":[{\"userId\":\"" + lisi + "\"}]}", headers), String.class);
        assertEquals("渠道欢迎语不能为空", JSON.parseObject(noWelcome).getString("message"));
        JSONObject code = JSON.parseObject(rest.exchange("/api/admin/v1/dynamicQrcode/page?name=" + name, HttpMethod.GET,
                new HttpEntity<>(headers), String.class).getBody()).getJSONObject("data").getJSONArray("list").getJSONObject(0);

        WechatHost.get().contactsOf("lisi").remove("wmcustomer001");
        JSONObject scan = JSON.parseObject(rest.getForObject("/wechat-stub/contact/way/" + code.getString("configId")
                + "?external_userid=wmcustomer001", String.class));

        assertEquals("欢迎来自官网", wechatCronHelper.welcomeMessage(scan.getString("welcome_code")).getText().getContent());
        JSONObject brought = JSON.parseObject(rest.exchange("/api/admin/v1/dynamicQrcode/customerPage?id=" + code.getString("id"),
                HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody()).getJSONObject("data");
        assertEquals("wmcustomer001", brought.getJSONArray("list").getJSONObject(0).getString("externalUserId"));
    }
}
