/*
 * Drives the conversation-archive admin endpoints as the demo admin and checks what each answers
 * and what lands in the database. The first scenario closes and reopens archiving, runs the
 * scheduler's pull once, then pages zhangsan's conversations and messages, fetches an archived
 * image under /files, and sets sensitive-word monitoring before polling for the hits it saves
 * asynchronously. The second scenario appends a video message and a file message to the host's
 * archive data, pulls from the old end of that list through the content service, and checks that
 * each download URL keeps the right suffix. Both send every request through call() with the cookie
 * held in headers, and the second puts the archive list and the stored message rows back in a
 * finally block.
 */
package com.cyvedex.wxscrm.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.impl.WechatHost;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.domain.CropConversationUserConfig;
import com.cyvedex.wxscrm.scheduler.ConversationPersistenceScheduler;
import com.cyvedex.wxscrm.service.ConversationContentService;
import com.cyvedex.wxscrm.service.CropConversationConfigService;
import com.cyvedex.wxscrm.service.CropConversationUserConfigService;
import java.io.File;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.FileSystemUtils;

/**
 * Archiving switched on with the template key, the hourly pull of the stand-in archive and browsing it,
 * sensitive-word config and hits, as the demo admin.
 */
class ConversationArchiveJobsTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ConversationPersistenceScheduler scheduler;
    @Autowired
    private CropConversationConfigService conversationConfigService;
    @Autowired
    private CropConversationUserConfigService userConfigService;
    @Autowired
    private ConversationContentService contentService;
    @Autowired
    private CropAppService cropAppService;
    /**
     * JUnit 5 makes a new instance for each test method by default, so each scenario sets the
     * admin cookie on its own copy of these headers before its first call.
     */
    private final HttpHeaders headers = new HttpHeaders();

    /**
     * Sends a null body with the shared headers and parses the response body as JSON without
     * checking the HTTP status, so callers judge success only by the "code" field (20000 for
     * success, 50000 for refusal).
     */
    private JSONObject call(HttpMethod method, String url) {
        return JSON.parseObject(rest.exchange(url, method, new HttpEntity<>(null, headers), String.class).getBody());
    }

    @Test
    void openPullBrowseAndFlag() throws Exception {
        headers.set(HttpHeaders.COOKIE, adminCookie());
        String p = "/api/admin/v1/conversation-persistence/";
        demoCorp();
        // The corp sync refresh has to answer code 20000 before any archive setting is touched.
        assertEquals(20000, call(HttpMethod.GET, "/api/admin/v1/wxCropSync/refresh").getIntValue("code"));
        // INSERT IGNORE with the fixed id 'j27-word' keeps reruns from failing on a duplicate key,
        // and the word inserted here is the one expected among the hits at the end.
        jdbc.update("insert ignore into sensitive_word(id,app_id,type,word,create_time,is_deleted) values ('j27-word','demo','crop-conversation','帮您',now(),0)");
        // the media of archived files is fetched into this server's temp folder, made when missing
        FileSystemUtils.deleteRecursively(new File(conversationConfigService.ensure().getTempFileDir()));

        // Closing first puts the switch in a known state, so the status has to flip from false to
        // true, whatever state an earlier run left.
        assertEquals(20000, call(HttpMethod.POST, p + "close").getIntValue("code"));
        assertEquals(false, call(HttpMethod.GET, p + "get-open-status").getBoolean("data"));
        assertEquals(20000, call(HttpMethod.POST, p + "open").getIntValue("code"));
        assertEquals(true, call(HttpMethod.GET, p + "get-open-status").getBoolean("data"));
        // After opening, the saved config has to carry a non-empty public key.
        assertTrue(call(HttpMethod.GET, p + "get").getJSONObject("data").getString("publicKeyBytes").length() > 0);

        // Runs the scheduled pull synchronously here instead of waiting for its timer, so the
        // pages read next already hold its results.
        scheduler.persistentConversation();
        JSONArray covers = call(HttpMethod.GET, p + "page-by-user?userId=zhangsan").getJSONObject("data").getJSONArray("list");
        // Takes the first conversation of the page; an empty list makes getJSONObject(0) throw and
        // the scenario fail here.
        String conversationId = covers.getJSONObject(0).getString("conversationId");
        JSONArray messages = call(HttpMethod.GET, p + "message-page?conversationId=" + conversationId).getJSONObject("data").getJSONArray("list");
        assertTrue(messages.size() >= 2, messages.toJSONString());
        // findFirst().get() throws NoSuchElementException when the message page has no image,
        // which also fails the scenario.
        String image = messages.stream().map(JSONObject.class::cast).filter(m -> "image".equals(m.getString("messageType")))
                .findFirst().get().getString("fileUrl");
        // fileUrl is a path relative to the /files mapping, so the image fetched during the pull
        // must be readable there.
        assertEquals(HttpStatus.OK, rest.getForEntity("/files" + image, byte[].class).getStatusCode());
        // An unknown message id is answered with HTTP 200 and code 50000, not with an HTTP error.
        assertEquals(50000, call(HttpMethod.GET, p + "download-file?id=unknown").getIntValue("code"));

        // A request naming the unknown member 'nobody' and the frequency 'anytime' is refused as a
        // whole, while the next one, with two known members and 'everyday', is accepted and read
        // back.
        assertEquals(50000, call(HttpMethod.POST, p + "sensitive-message-config/update?userId=zhangsan,nobody&status=enabled&frequency=anytime").getIntValue("code"));
        assertEquals(20000, call(HttpMethod.POST, p + "sensitive-message-config/update?userId=zhangsan,lisi&status=enabled&frequency=everyday").getIntValue("code"));
        assertEquals("everyday", call(HttpMethod.GET, p + "sensitive-message-config/get").getJSONObject("data").getString("frequency"));
        JSONArray hits = new JSONArray();
        // Polls at most 50 times, 100 ms apart (about five seconds), and stops as soon as the hit
        // list is non-empty.
        for (int i = 0; i < 50 && hits.isEmpty(); i++) { // the hits are saved asynchronously
            Thread.sleep(100);
            hits = call(HttpMethod.GET, p + "sensitive-message-page?userId=zhangsan").getJSONObject("data").getJSONArray("list");
        }
        assertTrue(hits.toJSONString().contains("帮您"), hits.toJSONString());
    }

    /** A video and a file a customer sent, pulled from the archive and fetched by the admin, are stored as what they are. */
    @Test
    void fetchedVideoAndFileKeepTheirType() {
        headers.set(HttpHeaders.COOKIE, adminCookie());
        String p = "/api/admin/v1/conversation-persistence/";
        demoCorp();
        assertEquals(20000, call(HttpMethod.POST, p + "open").getIntValue("code"));
        // Picks the enabled archive config of crop 'wwstandin0001', whose private key the pull
        // needs to read messages.
        CropConversationUserConfig config = userConfigService.selectEnabled().stream()
                .filter(c -> "wwstandin0001".equals(c.getCropId())).findFirst().get();
        // The 8-character random key makes the msgids unique per run, so the inserted message rows
        // never clash with earlier ones.
        String key = UUID.randomUUID().toString().substring(0, 8);
        // The first %s is the msgid, the second %s and %2$s both take the message type, and the
        // last %s adds fields after filesize. For example, format(message, "videoab12cd34",
        // "video", ",\"play_length\":1") yields
        // "msgtype":"video","video":{...,"filesize":99,"play_length":1}.
        String message = "{\"msgid\":\"%s\",\"action\":\"send\",\"from\":\"wmcustomer002\",\"tolist\":[\"lisi\"],\"roomid\":\"\","
                + "\"msgtime\":1764554400000,\"msgtype\":\"%s\",\"%2$s\":{\"sdkfileid\":\"sdkfile0001\",\"md5sum\":\"e2a85251652fbe5355b0e96148edd85d\","
                + "\"filesize\":99%s}}";
        // This is the host's live list, so appending to it changes what the archive serves until
        // the finally block removes the entries.
        JSONArray archived = WechatHost.get().getData().getJSONObject("archive").getJSONArray("messages");
        // before is both the position handed to the pull and the cut-off for removing the two
        // appended messages afterwards.
        int before = archived.size();
        archived.add(JSON.parseObject(String.format(message, "video" + key, "video", ",\"play_length\":1")));
        archived.add(JSON.parseObject(String.format(message, "file" + key, "file", ",\"filename\":\"报价.pdf\",\"fileext\":\"pdf\"")));
        try {
            contentService.getConversationContent(before, 100, cropAppService.selectByAppIdAndAgentId("demo", "-1"), config.getPrivateKey());
            // The video has no file extension in its message, so the ".mp4" suffix has to come
            // from its message type, while the file's ".pdf" comes from its fileext.
            String video = call(HttpMethod.GET, p + "download-file?id=video" + key).getJSONObject("data").getString("url");
            assertTrue(video.endsWith(".mp4"), video);
            String file = call(HttpMethod.GET, p + "download-file?id=file" + key).getJSONObject("data").getString("url");
            assertTrue(file.endsWith(".pdf"), file);
            assertEquals(HttpStatus.OK, rest.getForEntity("/files" + file, byte[].class).getStatusCode());
        } finally {
            // the archive and the pull's resume point (the highest stored sequence) as they were
            archived.subList(before, archived.size()).clear();
            jdbc.update("DELETE FROM scrm_crop_conversation_message WHERE id IN (?, ?)", "video" + key, "file" + key);
        }
    }
}
