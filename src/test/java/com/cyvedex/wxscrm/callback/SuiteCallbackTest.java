/*
 * Drives the contacts suite's callback endpoint and its install and sign-in pages over HTTP,
 * checking the effects in the database and on the suite bean. push builds the suite's XML,
 * encrypts it with the configured key, signs it with the configured token and posts it to the
 * receive URL. status reads the app id and status of the corp's wx_app row. Both tests call
 * demoCorp and insert that row only when none exists, so they share it whichever runs first. The
 * push test relies on its order: ticket, create, a refused cancel, change, cancel, then create
 * again.
 */
package com.cyvedex.wxscrm.callback;

import com.alibaba.fastjson.JSON;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.encrypt.WXBizMsgCrypt;
import com.cyvedex.wechat.impl.WechatQySuiteStandIn;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The suite's install and authorisation pages; the suite pushes (suite_ticket, create_auth, change_auth, cancel_auth). */
class SuiteCallbackTest extends AppTestBase {
    /**
     * Suite id that push writes into SuiteId and ToUserName and passes to encrypt; the ticket
     * lookup and the install link are checked against it too.
     */
    static final String SUITE = "wwsuitecontacts01";
    /**
     * Token and key come from the crop.signature properties; signature and encrypt use them for
     * every push and for the URL check.
     */
    @Value("${crop.signature.token}")
    private String token;
    @Value("${crop.signature.key}")
    private String key;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * The suite bean that the ticket pushed below is read back from with getTicket.
     */
    @Autowired
    private WechatQySuiteStandIn suite;

    /** The host's push to the contacts suite, encrypted for the suite and signed (with a wrong signature when bad). */
    private String push(String infoType, String fields, boolean bad) throws Exception {
        // The inner message carries a fixed TimeStamp, while the query timestamp is the current
        // time in seconds; the signature covers the query timestamp, the nonce and the ciphertext,
        // never the inner XML.
        String xml = "<xml><SuiteId>" + SUITE + "</SuiteId><InfoType>" + infoType + "</InfoType><TimeStamp>1797500000</TimeStamp>" + fields + "</xml>";
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        // A fresh GUID per push, so no two pushes share a nonce.
        String nonce = GuidGenerator.generate();
        String encrypt = WXBizMsgCrypt.encrypt(key, SUITE, xml);
        // With bad set the signature is a fixed string that cannot match, so the endpoint must
        // refuse the message; callers then check that the state stayed the same rather than
        // reading the answer.
        String signature = bad ? "0000" : WXBizMsgCrypt.signature(token, timestamp, nonce, encrypt);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_XML);
        // The outer envelope holds only ToUserName and the ciphertext in CDATA; timestamp, nonce
        // and msg_signature travel in the query string, and the returned body is what the tests
        // compare with success.
        return rest.postForObject(URI.create("/sass/wx/contacts/receive?timestamp=" + timestamp + "&nonce=" + nonce + "&msg_signature=" + signature),
                new HttpEntity<>("<xml><ToUserName>" + SUITE + "</ToUserName><Encrypt><![CDATA[" + encrypt + "]]></Encrypt></xml>", headers), String.class);
    }

    /**
     * Answers for example "demo 1", the app id and status joined by a space; queryForObject needs
     * exactly one wx_app row for the corp, which the conditional inserts keep.
     */
    private String status() {
        return jdbc.queryForObject("SELECT CONCAT(app_id, ' ', status) FROM wx_app WHERE wx_app_id = 'wwstandin0001'", String.class);
    }

    /** The host checks the URL, sends its ticket, then the corp authorises, cancels and authorises again. */
    @Test
    void suitePushesAuthoriseTheCorp() throws Exception {
        // The row below is inserted with status 0 only if missing, so create_auth's effect shows
        // as 0 turning into 1.
        demoCorp();
        // the demo tenant is the corp's: its authorisation is kept on the tenant
        jdbc.update("INSERT INTO wx_app (id, app_id, wx_app_id, name, service_type, purpose, status, is_deleted, create_time)"
                + " SELECT 'j85-wxapp', 'demo', 'wwstandin0001', '示例科技', 9, 'contacts', 0, 0, NOW() FROM DUAL"
                + " WHERE NOT EXISTS (SELECT 1 FROM wx_app WHERE wx_app_id = 'wwstandin0001')");
        // URL verification: echostr is the ciphertext of a known text, URL-encoded so it survives
        // the query string, while the signature is taken over the raw ciphertext with timestamp
        // "1" and nonce "n".
        String echo = WXBizMsgCrypt.encrypt(key, SUITE, "echo-85");
        String check = "/sass/wx/contacts/receive?timestamp=1&nonce=n&echostr=" + URLEncoder.encode(echo, StandardCharsets.UTF_8) + "&msg_signature=";
        // A correct signature must make the endpoint answer the decrypted text, echo-85.
        assertEquals("echo-85", rest.getForObject(URI.create(check + WXBizMsgCrypt.signature(token, "1", "n", echo)), String.class));
        // The same request with msg_signature "bad" is expected to fail with HTTP 500.
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, rest.getForEntity(URI.create(check + "bad"), String.class).getStatusCode());

        // A random ticket proves that the value read back came from this push and not from an
        // earlier run.
        String ticket = "ticket-" + GuidGenerator.generate();
        assertEquals("success", push("suite_ticket", "<SuiteTicket>" + ticket + "</SuiteTicket>", false));
        assertEquals(ticket, suite.getTicket(SUITE));

        // the corp's agent is the demo tenant's alone (other tests borrow it for tenants of their own)
        jdbc.update("DELETE FROM crop_app WHERE crop_id = 'wwstandin0001' AND agent_id = 1000002 AND app_id <> 'demo'");
        assertEquals("success", push("create_auth", "<AuthCode>wwstandin0001.j85</AuthCode>", false));
        assertEquals("demo 1", status());
        assertTrue(jdbc.queryForObject("SELECT wechat_subscribe_qrcode FROM app_wechat_config WHERE id = 'demo'", String.class)
                .endsWith("/qr/corp/wwstandin0001.png"));
        // The cancel with a wrong signature is sent without checking its answer; status still
        // reading "demo 1" shows it was refused.
        push("cancel_auth", "<AuthCorpId>wwstandin0001</AuthCorpId>", true);
        assertEquals("demo 1", status());
        // change_auth is only checked to answer success; the valid cancel after it must drop the
        // status to 0.
        assertEquals("success", push("change_auth", "<AuthCorpId>wwstandin0001</AuthCorpId>", false));
        assertEquals("success", push("cancel_auth", "<AuthCorpId>wwstandin0001</AuthCorpId>", false));
        assertEquals("demo 0", status());
        // Authorising again must set the same row back to 1, not add a second one, since status()
        // would fail on two rows.
        push("create_auth", "<AuthCode>wwstandin0001.j85</AuthCode>", false);
        assertEquals("demo 1", status());
    }

    /**
     * Redirects are switched off so a test can read the Location and Set-Cookie of the first
     * answer; getHeaderField sends the request on first use.
     */
    private HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(rest.getRootUri() + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /** The install link, and the corp admin's authorisation page signing him in to the tenant. */
    @Test
    void installAndAuthorisationPagesLeadTheAdminIn() throws Exception {
        demoCorp();
        // The login page redirects to the install link, which must name the suite, carry a
        // pre_auth_code starting with "pre" and hold the URL-encoded loginCallback as its return
        // address.
        String install = open("/sass/wx/login?appId=demo").getHeaderField("Location");
        assertTrue(install.contains("suite_id=" + SUITE + "&pre_auth_code=pre"), install);
        assertTrue(install.contains(URLEncoder.encode("/sass/wx/loginCallback?appId=demo", StandardCharsets.UTF_8)), install);
        // Coming back with any auth_code must redirect to AuthorizeSuccess.
        assertTrue(open("/sass/wx/loginCallback?auth_code=x&appId=demo").getHeaderField("Location").endsWith("/AuthorizeSuccess"));
        // The corp's contacts index page must redirect to the live QR code page.
        assertTrue(open("/sass/wx/contacts/index/wwstandin0001").getHeaderField("Location").endsWith("/scrm_live_qrcode/index.html"));

        // Inserted with status 1 only if missing, so the config pages below find the corp; a row
        // left by the push test is kept as it is.
        jdbc.update("INSERT INTO wx_app (id, app_id, wx_app_id, name, service_type, purpose, status, is_deleted, create_time)"
                + " SELECT 'j85-wxapp', 'demo', 'wwstandin0001', '示例科技', 9, 'contacts', 1, 0, NOW() FROM DUAL"
                + " WHERE NOT EXISTS (SELECT 1 FROM wx_app WHERE wx_app_id = 'wwstandin0001')");
        // An unknown corp id falls back to the live QR code page instead of signing anyone in.
        assertTrue(open("/sass/wx/config/wwunknown?auth_code=zhangsan").getHeaderField("Location").endsWith("/scrm_live_qrcode/index.html"));
        // a member of the stand-in's corp is not signed in to another corp's tenant
        jdbc.update("INSERT INTO wx_app (id, app_id, wx_app_id, name, service_type, is_deleted) VALUES ('j85-other', 'demo', 'wwother0002', '他企', 9, 0)");
        assertTrue(open("/sass/wx/config/wwother0002?auth_code=zhangsan").getHeaderField("Location").endsWith("/scrm_live_qrcode/index.html"));
        // The other corp's row is removed straight after its check so it does not remain for later
        // tests.
        jdbc.update("DELETE FROM wx_app WHERE id = 'j85-other'");
        // The member's own corp signs him in: a redirect to the admin app plus a session cookie.
        HttpURLConnection config = open("/sass/wx/config/wwstandin0001?auth_code=zhangsan");
        assertTrue(config.getHeaderField("Location").endsWith("/admin/#/main/"));
        HttpHeaders session = new HttpHeaders();
        // Only the name=value part before the first semicolon is sent back as the cookie.
        session.set(HttpHeaders.COOKIE, config.getHeaderField("Set-Cookie").split(";")[0]);
        // getVolume serves only to prove that the cookie is a signed-in session; it must answer
        // code 20000.
        String volume = rest.exchange("/api/admin/v1/sysUser/getVolume", HttpMethod.GET, new HttpEntity<>(session), String.class).getBody();
        assertEquals(20000, JSON.parseObject(volume).getIntValue("code"), volume);
        // the tenant's WeChat config takes the authorised corp's name, read back in UTF-8
        byte[] wxConfig = rest.exchange("/sass/updateWxConfig?serviceType=9", HttpMethod.GET, new HttpEntity<>(session), byte[].class).getBody();
        assertEquals(jdbc.queryForObject("SELECT name FROM wx_app WHERE wx_app_id = 'wwstandin0001'", String.class),
                JSON.parseObject(new String(wxConfig, StandardCharsets.UTF_8)).getString("wxName"));
        // serviceType 77 has no authorised account, so the answer carries that error message
        // instead of a config.
        String none = rest.exchange("/sass/updateWxConfig?serviceType=77", HttpMethod.GET, new HttpEntity<>(session), String.class).getBody();
        assertEquals("授权方公众号不存在", JSON.parseObject(none).getString("message"), none);
    }
}
