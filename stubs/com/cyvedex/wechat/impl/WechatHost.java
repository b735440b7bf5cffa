package com.cyvedex.wechat.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.encrypt.WXBizMsgCrypt;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/* Stand-in for the WeChat Work host platform itself: the state the host keeps for this program. Members,
 * customers (with whom each member is in contact), corp agents and the conversation archive come from the
 * data file named by the setting wechat.stub.data-file (default stubs/wechat-data.json); everything the
 * program then creates (contact ways, corp tags, messages, uploads, transfers, tokens, ...) is kept in
 * memory by the stand-ins that use this class. URLs handed out point at WechatStubController under the
 * base URL of the setting wechat.stub.base-url. */
@Component
public class WechatHost implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(WechatHost.class);
    public static final String PATH = "/wechat-stub";
    private static final String DEFAULT_DATA_FILE = "stubs/wechat-data.json";
    private static volatile WechatHost instance;

    private final Environment env;
    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() % 100000);

    /** data file */
    private JSONObject data = new JSONObject();
    final Map<String, JSONObject> members = new LinkedHashMap<>();
    final Map<String, JSONObject> customers = new LinkedHashMap<>();
    /** userid -> (external userid -> time the contact was added, ms) */
    final Map<String, Map<String, Long>> contacts = new ConcurrentHashMap<>();
    /** contacts lost: {userid, external_userid, time ms} */
    final List<JSONObject> lost = Collections.synchronizedList(new ArrayList<>());
    /** friend requests sent by members: {userid, time ms} */
    final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());

    /** uploaded media: id -> {type, fileName, contentType, bytes} */
    final Map<String, Media> media = new ConcurrentHashMap<>();
    /** tokens the host issued -> corp id */
    final Map<String, String> tokens = new ConcurrentHashMap<>();

    public WechatHost(Environment env) {
        this.env = env;
    }

    @Override
    public void afterPropertiesSet() {
        load(setting("wechat.stub.data-file", DEFAULT_DATA_FILE));
        instance = this;
    }

    /**
     * The host of the running program, or one loaded from the default data file when there is no program.
     */
    public static WechatHost get() {
        if (instance == null) {
            synchronized (WechatHost.class) {
                if (instance == null) {
                    WechatHost host = new WechatHost(null);
                    host.load(DEFAULT_DATA_FILE);
                    instance = host;
                }
            }
        }
        return instance;
    }

    String setting(String name, String defaultValue) {
        String value = env == null ? null : env.getProperty(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    synchronized void load(String file) {
        Path path = Paths.get(file);
        if (!Files.isReadable(path)) {
            log.warn("WeChat Work stand-in: data file {} not found, the host has no members or customers", path.toAbsolutePath());
            return;
        }
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
        JSONArray memberArray = data.getJSONArray("members");
        for (int i = 0; memberArray != null && i < memberArray.size(); i++) {
            JSONObject m = memberArray.getJSONObject(i);
            String userid = m.getString("userid");
            members.put(userid, m);
            Map<String, Long> own = contacts.computeIfAbsent(userid, k -> new ConcurrentHashMap<>());
            JSONArray list = m.getJSONArray("customers");
            for (int j = 0; list != null && j < list.size(); j++) {
                JSONObject c = list.getJSONObject(j);
                own.put(c.getString("external_userid"), time(c.getString("add_time")));
            }
            list = m.getJSONArray("lost");
            for (int j = 0; list != null && j < list.size(); j++) {
                JSONObject c = list.getJSONObject(j);
                lost.add(new JSONObject().fluentPut("userid", userid)
                        .fluentPut("external_userid", c.getString("external_userid"))
                        .fluentPut("time", time(c.getString("del_time"))));
            }
            list = m.getJSONArray("requests");
            for (int j = 0; list != null && j < list.size(); j++) {
                requests.add(new JSONObject().fluentPut("userid", userid).fluentPut("time", time(list.getString(j))));
            }
        }
        JSONArray customerArray = data.getJSONArray("customers");
        for (int i = 0; customerArray != null && i < customerArray.size(); i++) {
            JSONObject c = customerArray.getJSONObject(i);
            customers.put(c.getString("external_userid"), c);
        }
        log.info("WeChat Work stand-in: {} members, {} customers from {}", members.size(), customers.size(), path.toAbsolutePath());
    }

    private static long time(String text) {
        if (text == null || text.isEmpty()) {
            return System.currentTimeMillis();
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad time in the WeChat Work data file: " + text);
        }
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public String getCorpId() {
        return data.getString("corpid");
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject member(String userid) {
        return userid == null ? null : members.get(userid);
    }

    public JSONObject customer(String externalUserId) {
        return externalUserId == null ? null : customers.get(externalUserId);
    }

    /**
     * Chat ids of the customer groups the member owns (data file: group_chats[].owner).
     */
    public List<String> groupChatsOf(String userid) {
        List<String> ids = new ArrayList<>();
        JSONArray chats = data.getJSONArray("group_chats");
        for (int i = 0; chats != null && i < chats.size(); i++) {
            JSONObject chat = chats.getJSONObject(i);
            if (userid != null && userid.equals(chat.getString("owner"))) {
                ids.add(chat.getString("chat_id"));
            }
        }
        return ids;
    }

    public Map<String, Long> contactsOf(String userid) {
        return contacts.computeIfAbsent(userid, k -> new ConcurrentHashMap<>());
    }

    /**
     * Who a sign-in code names: a code is the userid of a member, or the external_userid or openid of a
     * customer, optionally followed by "." and anything (so that codes can differ per sign-in).
     * Returns {"userid": ...} for a member, {"external_userid", "openid", "unionid"} for a customer, null
     * for an unknown code.
     */
    public JSONObject whoIs(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        int dot = code.indexOf('.');
        String name = dot > 0 ? code.substring(0, dot) : code;
        if (members.containsKey(name)) {
            return new JSONObject().fluentPut("userid", name);
        }
        for (JSONObject c : customers.values()) {
            if (name.equals(c.getString("external_userid")) || name.equals(c.getString("openid"))) {
                return new JSONObject().fluentPut("external_userid", c.getString("external_userid"))
                        .fluentPut("openid", c.getString("openid")).fluentPut("unionid", c.getString("unionid"));
            }
        }
        return null;
    }

    /**
     * A new id with the prefix, unique in this host.
     */
    public String newId(String prefix) {
        return prefix + Long.toString(sequence.incrementAndGet(), 36) + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * A new access token of the corp.
     */
    public String issueToken(String corpId) {
        String token = newId("tk");
        tokens.put(token, corpId == null ? "" : corpId);
        return token;
    }

    /**
     * The base URL of the stand-in's own HTTP paths.
     */
    public String baseUrl() {
        String port = setting("local.server.port", setting("server.port", "8080"));
        return setting("wechat.stub.base-url", "http://127.0.0.1:" + port) + PATH;
    }

    public String memberQrCodeUrl(String userid) {
        return baseUrl() + "/qr/member/" + userid + ".png";
    }

    public String contactWayQrCodeUrl(String configId) {
        return baseUrl() + "/qr/contact-way/" + configId + ".png";
    }

    public String mediaUrl(String mediaId) {
        return baseUrl() + "/media/" + mediaId;
    }

    public Media saveMedia(String type, String fileName, byte[] bytes) {
        Media m = new Media();
        m.id = newId("md");
        m.type = type;
        m.fileName = fileName;
        m.bytes = bytes;
        m.createdAt = System.currentTimeMillis();
        media.put(m.id, m);
        return m;
    }

    public Media media(String mediaId) {
        return mediaId == null ? null : media.get(mediaId);
    }

    /**
     * Pushes an event to the program's callback as the host does: the XML encrypted for the corp with the
     * callback token and EncodingAESKey (settings crop.signature.token and crop.signature.key), POSTed to
     * the setting wechat.stub.callback-url with msg_signature, timestamp and nonce. Returns the program's
     * reply.
     */
    public String pushCallback(String eventXml) {
        try {
            String token = setting("crop.signature.token", null);
            String key = setting("crop.signature.key", null);
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            String nonce = newId("n");
            String encrypt = WXBizMsgCrypt.encrypt(key, getCorpId(), eventXml);
            String signature = WXBizMsgCrypt.signature(token, timestamp, nonce, encrypt);
            String body = "<xml><ToUserName><![CDATA[" + getCorpId() + "]]></ToUserName><Encrypt><![CDATA[" + encrypt
                    + "]]></Encrypt></xml>";
            String url = setting("wechat.stub.callback-url", baseUrl().substring(0, baseUrl().length() - PATH.length()) + "/api/v1/crop/receive")
                    + "?msg_signature=" + signature + "&timestamp=" + timestamp + "&nonce=" + nonce;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                String reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                return status < 400 ? reply : "HTTP " + status + " " + reply;
            }
        } catch (Exception e) {
            log.warn("WeChat Work stand-in: callback push failed", e);
            return "push failed: " + e.getMessage();
        }
    }

    /**
     * PNG of a QR code holding the text.
     */
    public static byte[] qrPng(String text) {
        try {
            Map<EncodeHintType, Object> hints = new LinkedHashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 430, 430, hints);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(matrix, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("QR code failed", e);
        }
    }

    /** Bytes uploaded to the host. */
    public static class Media {
        String id;
        String type;
        String fileName;
        byte[] bytes;
        long createdAt;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
