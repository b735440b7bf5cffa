/*
 * Serves, under one base path, PNG QR codes, stored media, browser sign-in pages and a subset of
 * WeChat Work server API paths, all answered from the shared WechatHost data and WechatCronHelper
 * state. The sign-in pages redirect with the chosen id itself as the code. That code is later
 * resolved through WechatHost.whoIs. A QR-scan endpoint adds the contact to host state and pushes
 * change_external_contact XML to the program's callback. A confirm endpoint passes a mass-message
 * id to WechatCronHelper.
 */
package com.cyvedex.wechat.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayResponse;
import com.cyvedex.wechat.model.cron.CropCustomerRequest;
import com.cyvedex.wechat.model.cron.external.WxExternalAttr;
import com.cyvedex.wechat.util.XmlUtil;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

/* Stand-in for the WeChat Work host's HTTP side, served by this program under /wechat-stub (base URL: the
 * setting wechat.stub.base-url): the QR code images and uploaded media the stand-ins hand out, the server API
 * paths under cgi-bin/ that the program calls over HTTP (base: the setting wechat.qyapi.base-url), answered
 * from the host state, the sign-in pages handed to the browser (OAuth and provider QR sign-in), and the member's
 * confirmation of a mass message in the client. */
@RestController
@RequestMapping(WechatHost.PATH)
public class WechatStubController {

    private final WechatHost host;
    private final WechatCronHelper cron;
    private final AtomicLong scans = new AtomicLong();

    public WechatStubController(WechatHost host, WechatCronHelper cron) {
        this.host = host;
        this.cron = cron;
    }

    // ---------------------------------------------------------------- images and media

    @GetMapping(value = "/qr/member/{userid}.png")
    public ResponseEntity<byte[]> memberQrCode(@PathVariable String userid) {
        if (host.member(userid) == null) {
            return ResponseEntity.notFound().build();
        }
        return png(host.baseUrl() + "/contact/member/" + userid);
    }

    @GetMapping(value = "/qr/contact-way/{configId}.png")
    public ResponseEntity<byte[]> contactWayQrCode(@PathVariable String configId) {
        CropCustomerContactWayResponse way = cron.contactWay(configId);
        if (way == null) {
            return ResponseEntity.notFound().build();
        }
        return png(host.baseUrl() + "/contact/way/" + configId);
    }

    @GetMapping(value = "/qr/corp/{corpId}.png")
    public ResponseEntity<byte[]> corpQrCode(@PathVariable String corpId) {
        if (!corpId.equals(host.getCorpId())) {
            return ResponseEntity.notFound().build();
        }
        return png(host.baseUrl() + "/contact/corp/" + corpId);
    }

    @GetMapping("/media/{mediaId}")
    public ResponseEntity<byte[]> media(@PathVariable String mediaId) throws IOException {
        WechatHost.Media media = host.media(mediaId);
        if (media == null) {
            return ResponseEntity.notFound().build();
        }
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(media.getBytes()));
        if (type == null && media.getFileName() != null) {
            type = URLConnection.guessContentTypeFromName(media.getFileName());
        }
        return ResponseEntity.ok().contentType(MediaType.parseMediaType(type == null ? "application/octet-stream" : type))
                .body(media.getBytes());
    }

    /**
     * The sender confirms the mass message in the client, which sends it.
     */
    @PostMapping("/groupmsg/confirm")
    public JSONObject confirmMassMessage(@RequestParam String msgid) {
        return cron.confirmMassMessage(msgid) ? ok() : error(41063, "invalid msgid");
    }

    /**
     * A customer scans a member's QR code (its content is this URL): the host adds the contact and pushes
     * the add_external_contact event to the program's callback.
     */
    @GetMapping("/contact/member/{userid}")
    public JSONObject scanMember(@PathVariable String userid, @RequestParam String external_userid) {
        if (host.member(userid) == null) {
            return error(60111, "userid not found");
        }
        return addContact(userid, external_userid, null);
    }

    /**
     * A customer scans a contact way's QR code (its content is this URL): the host adds the contact to one
     * of the contact way's members (the first for a single contact way, else in turn) with the contact way's
     * state, and pushes the add_external_contact event to the program's callback.
     */
    @GetMapping("/contact/way/{configId}")
    public JSONObject scanContactWay(@PathVariable String configId, @RequestParam String external_userid) {
        CropCustomerContactWayResponse way = cron.contactWay(configId);
        if (way == null || way.getUser() == null || way.getUser().isEmpty()) {
            return error(41044, "invalid config_id");
        }
        int turn = way.getType() != null && way.getType() == 2 ? (int) (scans.getAndIncrement() % way.getUser().size()) : 0;
        return addContact(way.getUser().get(turn), external_userid, way.getState());
    }

    private JSONObject addContact(String userid, String externalUserId, String state) {
        if (host.customer(externalUserId) == null) {
            return error(84061, "not external contact");
        }
        boolean isNew = host.contactsOf(userid).putIfAbsent(externalUserId, System.currentTimeMillis()) == null;
        String welcomeCode = isNew ? host.newId("wc") : null;
        JSONObject event = new JSONObject(true);
        event.put("ToUserName", host.getCorpId());
        event.put("FromUserName", "sys");
        event.put("CreateTime", System.currentTimeMillis() / 1000);
        event.put("MsgType", "event");
        event.put("Event", "change_external_contact");
        event.put("ChangeType", "add_external_contact");
        event.put("UserID", userid);
        event.put("ExternalUserID", externalUserId);
        if (state != null) {
            event.put("State", state);
        }
        if (welcomeCode != null) {
            event.put("WelcomeCode", welcomeCode);
        }
        String reply = host.pushCallback(XmlUtil.toXml(event));
        return ok().fluentPut("userid", userid).fluentPut("external_userid", externalUserId)
                .fluentPut("welcome_code", welcomeCode).fluentPut("callback_reply", reply);
    }

    // ---------------------------------------------------------------- sign-in pages

    /**
     * The OAuth page (wx.crop.oauth-url): a member or customer signs in, and the browser goes back to redirect_uri
     * with code and state. Without as=<id>, a chooser of the host's members and customers.
     */
    @GetMapping("/connect/oauth2/authorize")
    public ResponseEntity<String> oauthPage(@RequestParam String redirect_uri, String state, String as, HttpServletRequest request) {
        return signInPage(true, "code", redirect_uri, state, as, request);
    }

    /**
     * The provider's QR sign-in page (wx.crop.qr-login-url): a member scans, and the browser goes back to
     * redirect_uri with auth_code and state. Without as=<userid>, a chooser of the host's members.
     */
    @GetMapping("/wwopen/sso/3rd_qrConnect")
    public ResponseEntity<String> qrConnectPage(@RequestParam String redirect_uri, String state, String as, HttpServletRequest request) {
        return signInPage(false, "auth_code", redirect_uri, state, as, request);
    }

    /** The sign-in code is the chosen id (see WechatHost.whoIs). */
    private ResponseEntity<String> signInPage(boolean customers, String codeName, String redirectUri, String state, String as,
            HttpServletRequest request) {
        if (as != null) {
            JSONObject who = host.whoIs(as);
            if (who == null || !customers && who.getString("userid") == null) {
                return ResponseEntity.badRequest().contentType(MediaType.TEXT_PLAIN).body("cannot sign in as " + as);
            }
            return ResponseEntity.status(HttpStatus.FOUND).location(URI.create(redirectUri + (redirectUri.contains("?") ? "&" : "?")
                    + codeName + "=" + encode(as) + "&state=" + encode(state == null ? "" : state))).build();
        }
        List<String> ids = new ArrayList<>(host.members.keySet());
        if (customers) {
            ids.addAll(host.customers.keySet());
        }
        StringBuilder page = new StringBuilder("<html><body><p>Sign in as:</p><ul>");
        for (String id : ids) {
            JSONObject who = host.member(id) != null ? host.member(id) : host.customer(id);
            page.append("<li><a href=\"?").append(HtmlUtils.htmlEscape(request.getQueryString() + "&as=" + encode(id))).append("\">")
                    .append(HtmlUtils.htmlEscape(who.getString("name") + " (" + id + ")")).append("</a></li>");
        }
        return ResponseEntity.ok().contentType(new MediaType(MediaType.TEXT_HTML, StandardCharsets.UTF_8))
                .body(page.append("</ul></body></html>").toString());
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private ResponseEntity<byte[]> png(String text) {
        return ResponseEntity.ok().contentType(MediaType.IMAGE_PNG).body(WechatHost.qrPng(text));
    }

    // ---------------------------------------------------------------- server API

    @GetMapping("/cgi-bin/gettoken")
    public JSONObject getToken(String corpid, String corpsecret) {
        if (corpid == null || !corpid.equals(host.getCorpId())) {
            return error(40013, "invalid corpid");
        }
        if (corpsecret == null || corpsecret.isEmpty()) {
            return error(40001, "invalid credential");
        }
        return ok().fluentPut("access_token", host.issueToken(corpid)).fluentPut("expires_in", 7200);
    }

    /** WeChat mini-program API: the mini program's access token (appid and secret). */
    @GetMapping("/cgi-bin/token")
    public JSONObject getMiniProgramToken(String appid, String secret) {
        if (appid == null || appid.isEmpty() || secret == null || secret.isEmpty()) {
            return error(40013, "invalid appid or secret");
        }
        return ok().fluentPut("access_token", host.issueToken(appid)).fluentPut("expires_in", 7200);
    }

    /** WeChat mini-program API: the mini-program code (a PNG) of a page and scene. */
    @PostMapping("/wxa/getwxacodeunlimit")
    public ResponseEntity<?> getMiniProgramCode(String access_token, @RequestBody JSONObject body) {
        if (access_token == null || access_token.isEmpty() || body.getString("scene") == null) {
            return ResponseEntity.ok(error(41001, "access_token or scene missing"));
        }
        return png(host.baseUrl() + "/wxa/" + body.getString("page") + "?scene=" + body.getString("scene"));
    }

    @GetMapping("/cgi-bin/user/get")
    public JSONObject getUser(String access_token, String userid) {
        // Only a missing or empty access_token is refused, and any other value passes. WeChat Work
        // rejects invalid or expired tokens. Most other server API methods here do not look at the
        // token at all.
        if (access_token == null || access_token.isEmpty()) {
            return error(41001, "access_token missing");
        }
        JSONObject member = host.member(userid);
        if (member == null) {
            return error(60111, "userid not found");
        }
        return ok().fluentPutAll(memberJson(member));
    }

    @PostMapping("/cgi-bin/user/update")
    public JSONObject updateUser(String access_token, @RequestBody JSONObject body) {
        String userid = body.getString("userid");
        if (host.member(userid) == null) {
            return error(60111, "userid not found");
        }
        JSONObject profile = body.getJSONObject("external_profile");
        if (profile != null && profile.getJSONArray("external_attr") != null) {
            cron.externalAttrs.put(userid, profile.getJSONArray("external_attr").toJavaList(WxExternalAttr.class));
        }
        return ok();
    }

    /**
     * Sign-in code to identity: a member's code gives UserId, a customer's gives OpenId and external_userid.
     */
    @GetMapping({"/cgi-bin/user/getuserinfo", "/cgi-bin/auth/getuserinfo"})
    public JSONObject getUserInfo(String access_token, String code) {
        if (access_token == null || access_token.isEmpty()) {
            return error(41001, "access_token missing");
        }
        JSONObject who = host.whoIs(code);
        if (who == null) {
            return error(40029, "invalid code");
        }
        if (who.getString("userid") != null) {
            return ok().fluentPut("UserId", who.getString("userid")).fluentPut("userid", who.getString("userid"))
                    .fluentPut("DeviceId", "");
        }
        return ok().fluentPut("OpenId", who.getString("openid")).fluentPut("openid", who.getString("openid"))
                .fluentPut("external_userid", who.getString("external_userid"));
    }

    @GetMapping({"/cgi-bin/user/list", "/cgi-bin/user/simplelist"})
    public JSONObject listUsers(String access_token, Long department_id) {
        JSONArray list = new JSONArray();
        for (JSONObject m : host.members.values()) {
            JSONArray departments = m.getJSONArray("department");
            if (department_id == null || department_id == 1 || (departments != null && departments.contains(department_id.intValue()))) {
                list.add(memberJson(m));
            }
        }
        return ok().fluentPut("userlist", list);
    }

    /** The corp's member tags (data file: tags[], without their userlist). */
    @GetMapping("/cgi-bin/tag/list")
    public JSONObject listTags(String access_token) {
        JSONArray list = new JSONArray();
        JSONArray tags = host.getData().getJSONArray("tags");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            list.add(new JSONObject().fluentPut("tagid", tags.getJSONObject(i).getIntValue("tagid"))
                    .fluentPut("tagname", tags.getJSONObject(i).getString("tagname")));
        }
        return ok().fluentPut("taglist", list);
    }

    /** A member tag with the host's members carrying it (data file: tags[].userlist). */
    @GetMapping("/cgi-bin/tag/get")
    public JSONObject getTag(String access_token, String tagid) {
        JSONArray tags = host.getData().getJSONArray("tags");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            JSONObject tag = tags.getJSONObject(i);
            if (tag.getString("tagid").equals(tagid)) {
                JSONArray users = new JSONArray();
                for (Object userid : tag.getJSONArray("userlist")) {
                    JSONObject member = host.member((String) userid);
                    if (member != null) {
                        users.add(new JSONObject().fluentPut("userid", userid).fluentPut("name", member.getString("name")));
                    }
                }
                return ok().fluentPut("tagname", tag.getString("tagname")).fluentPut("userlist", users)
                        .fluentPut("partylist", new JSONArray());
            }
        }
        return error(WechatCronHelper.INVALID_TAG_ID, "invalid tagid");
    }

    @GetMapping("/cgi-bin/department/list")
    public JSONObject listDepartments(String access_token) {
        JSONArray departments = host.getData().getJSONArray("departments");
        return ok().fluentPut("department", departments == null ? new JSONArray() : departments);
    }

    @GetMapping("/cgi-bin/externalcontact/get_follow_user_list")
    public JSONObject followUsers(String access_token) {
        return ok().fluentPut("follow_user", new ArrayList<>(host.members.keySet()));
    }

    @GetMapping("/cgi-bin/externalcontact/list")
    public JSONObject listCustomers(String access_token, String userid) {
        if (host.member(userid) == null) {
            return error(60111, "userid not found");
        }
        return ok().fluentPut("external_userid", new ArrayList<>(host.contactsOf(userid).keySet()));
    }

    @GetMapping("/cgi-bin/externalcontact/get")
    public JSONObject getCustomer(String access_token, String external_userid) {
        JSONObject customer = host.customer(external_userid);
        if (customer == null) {
            return error(84061, "not external contact");
        }
        JSONObject contact = new JSONObject();
        for (Map.Entry<String, Object> e : customer.entrySet()) {
            if (!"openid".equals(e.getKey())) {
                contact.put(e.getKey(), e.getValue());
            }
        }
        JSONArray followers = new JSONArray();
        for (String userid : host.members.keySet()) {
            Long added = host.contactsOf(userid).get(external_userid);
            if (added == null) {
                continue;
            }
            CropCustomerRequest remark = cron.remark(userid, external_userid);
            JSONArray tags = new JSONArray();
            for (String tagId : cron.customerTags(userid, external_userid)) {
                tags.add(new JSONObject().fluentPut("tag_id", tagId).fluentPut("type", 1));
            }
            followers.add(new JSONObject().fluentPut("userid", userid).fluentPut("createtime", added / 1000)
                    .fluentPut("remark", remark == null ? "" : remark.getRemark())
                    .fluentPut("description", remark == null ? "" : remark.getDescription())
                    .fluentPut("remark_corp_name", remark == null ? "" : remark.getCompany())
                    .fluentPut("remark_mobiles", remark == null || remark.getMobileList() == null ? new JSONArray() : remark.getMobileList())
                    .fluentPut("tags", tags));
        }
        return ok().fluentPut("external_contact", contact).fluentPut("follow_user", followers);
    }

    @PostMapping("/cgi-bin/externalcontact/groupchat/list")
    public JSONObject listGroupChats(String access_token) {
        JSONArray list = new JSONArray();
        JSONArray chats = host.getData().getJSONArray("group_chats");
        for (int i = 0; chats != null && i < chats.size(); i++) {
            list.add(new JSONObject().fluentPut("chat_id", chats.getJSONObject(i).getString("chat_id")).fluentPut("status", 0));
        }
        return ok().fluentPut("group_chat_list", list);
    }

    @PostMapping("/cgi-bin/externalcontact/groupchat/get")
    public JSONObject getGroupChat(String access_token, @RequestBody JSONObject body) {
        JSONArray chats = host.getData().getJSONArray("group_chats");
        for (int i = 0; chats != null && i < chats.size(); i++) {
            if (chats.getJSONObject(i).getString("chat_id").equals(body.getString("chat_id"))) {
                return ok().fluentPut("group_chat", chats.getJSONObject(i));
            }
        }
        return error(WechatCronHelper.INVALID_CHAT_ID, "invalid chatid");
    }

    /**
     * A member's customer-contact figures of the day of start_time: new/lost customers and friend requests as the
     * host keeps them, chats and messages from the one-to-one archived messages between the member and customers.
     */
    @PostMapping("/cgi-bin/externalcontact/get_user_behavior_data")
    public JSONObject userBehaviorData(String access_token, @RequestBody JSONObject body) {
        JSONArray users = body.getJSONArray("userid");
        // Exactly one userid is accepted, and only the day of start_time is counted. WeChat Work's
        // endpoint takes a list of userids and a start_time to end_time range.
        if (users == null || users.size() != 1 || host.member(users.getString(0)) == null) {
            return error(60111, "userid not found");
        }
        String userid = users.getString(0);
        String day = WechatHost.day(body.getLongValue("start_time") * 1000);
        java.util.Set<String> chats = new java.util.HashSet<>(), asked = new java.util.HashSet<>(), answered = new java.util.HashSet<>();
        Map<String, Long> firstAsk = new java.util.HashMap<>();
        long replyTime = 0;
        int messages = 0;
        JSONObject archive = host.getData().getJSONObject("archive");
        JSONArray list = archive == null ? null : archive.getJSONArray("messages");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject m = list.getJSONObject(i);
            JSONArray to = m.getJSONArray("tolist");
            String room = m.getString("roomid");
            if (room != null && !room.isEmpty() || to == null || to.size() != 1 || !day.equals(WechatHost.day(m.getLongValue("msgtime")))) {
                continue;
            }
            String from = m.getString("from");
            if (userid.equals(from) && host.customer(to.getString(0)) != null) {
                messages++;
                chats.add(to.getString(0));
                Long asked0 = firstAsk.get(to.getString(0));
                if (asked0 != null && answered.add(to.getString(0))) {
                    replyTime += m.getLongValue("msgtime") - asked0;
                }
            } else if (userid.equals(to.getString(0)) && host.customer(from) != null) {
                chats.add(from);
                if (!answered.contains(from) && asked.add(from)) {
                    firstAsk.put(from, m.getLongValue("msgtime"));
                }
            }
        }
        com.cyvedex.qy.model.QyUserBehavior counts = WechatCronHelper.getUserBehaviorData(access_token, userid, day);
        JSONObject data = new JSONObject().fluentPut("stat_time", body.getLongValue("start_time"))
                .fluentPut("chat_cnt", chats.size()).fluentPut("message_cnt", messages)
                .fluentPut("reply_percentage", asked.isEmpty() ? 0 : answered.size() * 100.0 / asked.size())
                .fluentPut("new_apply_cnt", counts.getRequest()).fluentPut("new_contact_cnt", counts.getAdd())
                .fluentPut("negative_feedback_cnt", counts.getDeleted());
        if (!answered.isEmpty()) {
            data.put("avg_reply_time", (int) (replyTime / answered.size() / 60000));
        }
        JSONArray result = new JSONArray();
        result.add(data);
        return ok().fluentPut("behavior_data", result);
    }

    @PostMapping("/cgi-bin/msgaudit/get_permit_user_list")
    public JSONObject permitUsers(String access_token) {
        List<String> ids = new ArrayList<>();
        JSONArray permitted = host.getData().getJSONObject("archive") == null ? null
                : host.getData().getJSONObject("archive").getJSONArray("permit_users");
        for (int i = 0; permitted != null && i < permitted.size(); i++) {
            ids.add(permitted.getString(i));
        }
        return ok().fluentPut("ids", ids);
    }

    private JSONObject memberJson(JSONObject member) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : member.entrySet()) {
            if (!"customers".equals(e.getKey()) && !"lost".equals(e.getKey()) && !"requests".equals(e.getKey())) {
                json.put(e.getKey(), e.getValue());
            }
        }
        String userid = member.getString("userid");
        json.put("qr_code", host.memberQrCodeUrl(userid));
        json.put("external_profile", new JSONObject().fluentPut("external_attr", cron.externalAttrsOf(userid)));
        return json;
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "ok");
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", message);
    }
}
