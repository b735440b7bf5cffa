/*
 * Drives the running program over HTTP with the shared TestRestTemplate and checks admin sign-in
 * for the demo tenant: a password login or a QR-scan login yields a session cookie, and that
 * cookie alone decides whether ADMIN_ENDPOINT answers 200 or 401. The helpers chain together:
 * login posts the form, session keeps only the name=value part of the returned Set-Cookie, and
 * callAdmin or admin replay it on later requests. JdbcTemplate reads and seeds sys_account rows
 * directly. Values such as the seat volume are read from the program first rather than assumed.
 */
package com.cyvedex.wxscrm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An admin logs in with username and password through /api/v1/scrm/account/login and the admin
 * endpoints then answer; without a login they refuse. The QR-scan login, and seats and roles, on top.
 * Uses the seeded tenant "demo" and its admin (admin / 123456).
 */
class AdminLoginTest extends AppTestBase {
    /**
     * Any authenticated admin request works as a probe; for the demo tenant its JSON data.value is
     * "checked", as loginThenAdminEndpointAnswers asserts.
     */
    private static final String ADMIN_ENDPOINT = "/api/admin/v1/crop-business-card-switch/get";

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Username and password go into the form body unencoded, so they must not contain & or =. The
     * answer is returned whatever its status, and callers inspect the JSON code themselves.
     */
    private ResponseEntity<String> login(String username, String password) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return rest.postForEntity("/api/v1/scrm/account/login",
                new HttpEntity<>("appId=demo&username=" + username + "&password=" + password, headers), String.class);
    }

    /**
     * Takes the first Set-Cookie header and keeps only the text before its first ';', so 'id=abc;
     * Path=/' becomes 'id=abc'. A refused login sets no cookie, so the headers stay empty and a
     * call made with them carries no session.
     */
    private static HttpHeaders session(ResponseEntity<String> login) {
        HttpHeaders headers = new HttpHeaders();
        String cookie = login.getHeaders().getFirst(HttpHeaders.SET_COOKIE);
        if (cookie != null) {
            headers.add(HttpHeaders.COOKIE, cookie.split(";")[0]);
        }
        return headers;
    }

    private ResponseEntity<String> callAdmin(ResponseEntity<String> login) {
        return rest.exchange(ADMIN_ENDPOINT, HttpMethod.GET, new HttpEntity<>(session(login)), String.class);
    }

    /**
     * Fails the test unless the body's code is 20000, the success code every passing call here
     * returns, and puts the whole body in the failure message; use it only where a call must
     * succeed.
     */
    private JSONObject admin(HttpMethod method, String url, Object body, HttpHeaders headers) {
        ResponseEntity<String> answer = rest.exchange(url, method, new HttpEntity<>(body, headers), String.class);
        JSONObject json = JSON.parseObject(answer.getBody());
        assertEquals(20000, json.getIntValue("code"), answer.getBody());
        return json;
    }

    /**
     * A corp admin scanning the WeCom login QR code (the host's page, which sends the browser back to the
     * requestUrl page with auth_code) gets an account of the corp's app and an admin session; a plain member
     * without an account is refused.
     */
    @Test
    void corpAdminLogsInByQrScan() throws Exception {
        // Seeds the corp's sync and contact apps and syncs the host's members once, so zhangsan
        // exists as a member before the scan.
        demoCorp();
        String appId = "demo";
        JSONObject qr = JSON.parseObject(rest.getForObject("/scrm/sysUser/login/3rdQrAuth?requestUrl=http://x/login", String.class));
        assertEquals(20000, qr.getIntValue("code"), qr.toJSONString());
        String link = qr.getString("data");
        assertTrue(rest.getForObject(link, String.class).contains("as=zhangsan"));
        // Redirects are turned off so the host's answer stays a redirect and its Location header,
        // the way back carrying auth_code, can be read.
        HttpURLConnection page = (HttpURLConnection) new URL(link + "&as=zhangsan").openConnection();
        page.setInstanceFollowRedirects(false);
        String back = page.getHeaderField("Location");
        assertTrue(back.startsWith("http://x/login?auth_code=") && back.endsWith("&state=web_login%40gyoss9"), back);

        // The auth_code query parameter of the redirect target is handed to scanCodeLogin as its
        // code.
        ResponseEntity<String> scan = rest.postForEntity("/scrm/sysUser/login/scanCodeLogin?code="
                + UriComponentsBuilder.fromUriString(back).build().getQueryParams().getFirst("auth_code"), null, String.class);
        assertEquals("zhangsan", JSON.parseObject(scan.getBody()).getJSONObject("data").getString("username"), scan.getBody());
        // Exactly one account row, so the scan created the account without duplicating it.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM sys_account WHERE app_id = ? AND username = 'zhangsan'", Integer.class, appId));
        // stored as a slow (BCrypt) hash
        assertTrue(jdbc.queryForObject("SELECT password FROM sys_account WHERE app_id = ? AND username = 'zhangsan'", String.class, appId).startsWith("$2a$10$"));
        assertEquals(200, callAdmin(scan).getStatusCodeValue());
        assertNotEquals(20000, JSON.parseObject(login("zhangsan", "wxscrm").getBody()).getIntValue("code"));

        // lisi is a synced member without an account, so his scan must get a non-success code.
        ResponseEntity<String> member = rest.postForEntity("/scrm/sysUser/login/scanCodeLogin?code=lisi", null, String.class);
        assertNotEquals(20000, JSON.parseObject(member.getBody()).getIntValue("code"));
    }

    /** Seats for members, and members given a role get accounts of the admin's app. */
    @Test
    void adminSetsSeatsAndRoleMembers() {
        HttpHeaders headers = session(login("admin", "123456"));
        JSONObject added = admin(HttpMethod.POST, "/api/admin/v1/sysUser/add?userIds=u1,u2", null, headers);
        assertEquals(2, added.getJSONObject("data").getIntValue("hasBeenSet"));
        // more members than seats: refused, and the seats already set stay
        int volume = admin(HttpMethod.GET, "/api/admin/v1/sysUser/getVolume?appId=demo", null, headers).getJSONObject("data").getIntValue("volume");
        // userIds ends with volume - 1 copies of x, so with a volume of 5 the list is
        // u1,u2,x,x,x,x: six ids, one more than the seats.
        ResponseEntity<String> tooMany = rest.exchange("/api/admin/v1/sysUser/add?userIds=u1,u2" + ",x".repeat(volume - 1), HttpMethod.POST, new HttpEntity<>(headers), String.class);
        assertNotEquals(20000, JSON.parseObject(tooMany.getBody()).getIntValue("code"));
        // connectedCount stays 2, so the refused batch added no seat.
        assertEquals(2, admin(HttpMethod.GET, "/api/admin/v1/sysUser/getVolume?appId=demo", null, headers).getJSONObject("data").getIntValue("connectedCount"));

        // The JSON content type is set only now, for the setUpUser bodies; the earlier calls sent
        // no body.
        headers.setContentType(MediaType.APPLICATION_JSON);
        admin(HttpMethod.POST, "/api/admin/v1/sysUser/setUpUser", "{\"userIds\":[\"u1\",\"u2\"],\"roleId\":\"role-j2\"}", headers);
        // The second call names only u2 for the same role, and the role then lists only u2, so
        // setUpUser replaces a role's members rather than adding to them.
        admin(HttpMethod.POST, "/api/admin/v1/sysUser/setUpUser", "{\"userIds\":[\"u2\"],\"roleId\":\"role-j2\"}", headers);
        JSONObject connected = admin(HttpMethod.GET, "/api/admin/v1/sysUser/getConnectedUser?roleId=role-j2", null, headers);
        assertEquals("[\"u2\"]", connected.getJSONArray("data").toJSONString());
        // the role member signs in by WeCom; no password written in the code opens his account
        assertNotEquals(20000, JSON.parseObject(login("u2", "123456").getBody()).getIntValue("code"));
    }

    @Test
    void loginThenAdminEndpointAnswers() {
        ResponseEntity<String> login = login("admin", "123456");
        JSONObject body = JSON.parseObject(login.getBody());
        assertEquals(20000, body.getIntValue("code"), login.getBody());
        assertEquals("admin", body.getJSONObject("data").getString("username"));
        // data.app.code must equal the tenant code that was sent as appId.
        assertEquals("demo", body.getJSONObject("data").getJSONObject("app").getString("code"));

        ResponseEntity<String> answer = callAdmin(login);
        assertEquals(200, answer.getStatusCodeValue());
        JSONObject switchBody = JSON.parseObject(answer.getBody());
        assertEquals(20000, switchBody.getIntValue("code"), answer.getBody());
        assertEquals("checked", switchBody.getJSONObject("data").getString("value"));
    }

    /** Logging in on a browser that already holds a session gives the login a new session id. */
    @Test
    void loginOnAnExistingSessionChangesTheSessionId() {
        HttpHeaders headers = session(login("admin", "123456"));
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        ResponseEntity<String> again = rest.postForEntity("/api/v1/scrm/account/login",
                new HttpEntity<>("appId=demo&username=admin&password=123456", headers), String.class);
        String cookie = again.getHeaders().getFirst(HttpHeaders.SET_COOKIE);
        // The second login must set a cookie whose name=value part differs from the one sent; the
        // cookie string is the failure message, "null" when none came.
        assertTrue(cookie != null && !cookie.split(";")[0].equals(headers.getFirst(HttpHeaders.COOKIE)), String.valueOf(cookie));
        assertEquals(200, callAdmin(again).getStatusCodeValue());
    }

    @Test
    void wrongPasswordIsRefused() {
        ResponseEntity<String> login = login("admin", "wrong");
        assertNotEquals(20000, JSON.parseObject(login.getBody()).getIntValue("code"));
        // No Set-Cookie on failure, so the call below carries no session.
        assertNull(login.getHeaders().getFirst(HttpHeaders.SET_COOKIE));
        assertEquals(401, callAdmin(login).getStatusCodeValue());
    }

    @Test
    void frozenAccountIsRefused() {
        // Copies the seeded admin's row under id frozen-admin and username frozen, keeping its
        // password hash and type but with is_frozen set to 1. INSERT IGNORE keeps an existing row,
        // so a rerun on the same database does not fail.
        jdbc.update("INSERT IGNORE INTO sys_account (id, app_id, name, username, password, type, is_frozen, is_deleted)"
                + " SELECT 'frozen-admin', app_id, 'frozen', 'frozen', password, type, 1, 0 FROM sys_account WHERE id = 'admin'");
        // The password is the admin's own, so only the frozen flag can cause the refusal.
        ResponseEntity<String> login = login("frozen", "123456");
        assertNotEquals(20000, JSON.parseObject(login.getBody()).getIntValue("code"));
        assertEquals(401, callAdmin(login).getStatusCodeValue());
    }

    @Test
    void adminEndpointWithoutLoginIsRefused() {
        ResponseEntity<String> answer = rest.exchange(ADMIN_ENDPOINT, HttpMethod.GET,
                new HttpEntity<>(new HttpHeaders()), String.class);
        assertEquals(401, answer.getStatusCodeValue());
        assertEquals(40100, JSON.parseObject(answer.getBody()).getIntValue("code"));
    }
}
