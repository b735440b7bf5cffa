package com.cyvedex.wxscrm.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import com.cyvedex.wxscrm.scheduler.ConversationPersistenceScheduler;
import com.cyvedex.wxscrm.service.CropConversationConfigService;
import java.io.File;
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
    private final HttpHeaders headers = new HttpHeaders();

    private JSONObject call(HttpMethod method, String url) {
        return JSON.parseObject(rest.exchange(url, method, new HttpEntity<>(null, headers), String.class).getBody());
    }

    @Test
    void openPullBrowseAndFlag() throws Exception {
        headers.set(HttpHeaders.COOKIE, adminCookie());
        String p = "/api/admin/v1/conversation-persistence/";
        demoCorp();
        assertEquals(20000, call(HttpMethod.GET, "/api/admin/v1/wxCropSync/refresh").getIntValue("code"));
        jdbc.update("insert ignore into sensitive_word(id,app_id,type,word,create_time,is_deleted) values ('j27-word','demo','crop-conversation','帮您',now(),0)");
        // the media of archived files is fetched into this server's temp folder, made when missing
        FileSystemUtils.deleteRecursively(new File(conversationConfigService.ensure().getTempFileDir()));

        assertEquals(20000, call(HttpMethod.POST, p + "close").getIntValue("code"));
        assertEquals(false, call(HttpMethod.GET, p + "get-open-status").getBoolean("data"));
        assertEquals(20000, call(HttpMethod.POST, p + "open").getIntValue("code"));
        assertEquals(true, call(HttpMethod.GET, p + "get-open-status").getBoolean("data"));
        assertTrue(call(HttpMethod.GET, p + "get").getJSONObject("data").getString("publicKeyBytes").length() > 0);

        scheduler.persistentConversation();
        JSONArray covers = call(HttpMethod.GET, p + "page-by-user?userId=zhangsan").getJSONObject("data").getJSONArray("list");
        String conversationId = covers.getJSONObject(0).getString("conversationId");
        JSONArray messages = call(HttpMethod.GET, p + "message-page?conversationId=" + conversationId).getJSONObject("data").getJSONArray("list");
        assertTrue(messages.size() >= 2, messages.toJSONString());
        String image = messages.stream().map(JSONObject.class::cast).filter(m -> "image".equals(m.getString("messageType")))
                .findFirst().get().getString("fileUrl");
        assertEquals(HttpStatus.OK, rest.getForEntity("/files" + image, byte[].class).getStatusCode());
        assertEquals(50000, call(HttpMethod.GET, p + "download-file?id=unknown").getIntValue("code"));

        assertEquals(50000, call(HttpMethod.POST, p + "sensitive-message-config/update?userId=zhangsan,nobody&status=enabled&frequency=anytime").getIntValue("code"));
        assertEquals(20000, call(HttpMethod.POST, p + "sensitive-message-config/update?userId=zhangsan,lisi&status=enabled&frequency=everyday").getIntValue("code"));
        assertEquals("everyday", call(HttpMethod.GET, p + "sensitive-message-config/get").getJSONObject("data").getString("frequency"));
        JSONArray hits = new JSONArray();
        for (int i = 0; i < 50 && hits.isEmpty(); i++) { // the hits are saved asynchronously
            Thread.sleep(100);
            hits = call(HttpMethod.GET, p + "sensitive-message-page?userId=zhangsan").getJSONObject("data").getJSONArray("list");
        }
        assertTrue(hits.toJSONString().contains("帮您"), hits.toJSONString());
    }
}
