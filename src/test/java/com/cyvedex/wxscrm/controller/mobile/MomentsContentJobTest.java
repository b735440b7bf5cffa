/*
 * Walks the member's moments workflow from start to end: posting, paging and reading back posts,
 * pushing a post the admin prepared, writing moments links into member profiles on the host, and
 * the refusals for bad input. Each call goes through the local helper as a JSON request carrying
 * the demo headers for the given cookie. Ids returned by earlier steps feed the later ones, so the
 * steps must run in the order written.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Moments content managed from H5 by the member zhangsan of tenant "demo". */
class MomentsContentJobTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;

    private JSONObject call(HttpMethod method, String url, String json, String cookie) {
        return call(method, url, json, MediaType.APPLICATION_JSON, demoHeaders(cookie));
    }

    /** Added posts are paged and read back, a prepared post is pushed once, the profiles get the link, one is deleted. */
    @Test
    void memberManagesMomentsContent() {
        demoCorp();
        String admin = adminCookie();
        String member = memberCookie();
        // MIN(id) yields a single id even if several rows match user_id zhangsan. That id feeds
        // the momentsUsers list and the links request.
        String zs = jdbc.queryForObject("SELECT MIN(id) FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'zhangsan'", String.class);
        String ls = jdbc.queryForObject("SELECT MIN(id) FROM wx_crop_user WHERE app_id = 'demo' AND user_id = 'lisi'", String.class);
        // Closing fragment of each request body, appended after the opening fields. It names
        // zhangsan as the only target and ends the JSON object.
        String users = "\"momentsUsers\":[{\"cropUserId\":\"" + zs + "\",\"type\":\"0\"}]}";

        String first = call(HttpMethod.POST, "/api/v1/moments/content/add", "{\"content\":\"J71新品\",\"type\":\"-1\"," + users, member)
                .getString("data");
        String second = call(HttpMethod.POST, "/api/v1/moments/content/add", "{\"content\":\"J71活动\",\"type\":\"-1\"," + users, member)
                .getString("data");
        // pageSize 100 is large enough to keep both new posts on the first page.
        String page = call(HttpMethod.GET, "/api/v1/moments/content/page?pageSize=100", null, member).toJSONString();
        assertTrue(page.contains(first) && page.contains(second), page);
        JSONObject got = call(HttpMethod.GET, "/api/v1/moments/content?id=" + first, null, member).getJSONObject("data");
        assertEquals("J71新品", got.getString("content"));
        assertEquals("张三", got.getJSONArray("momentsUsers").getJSONObject(0).getString("name"));

        // a post prepared by the admin is pushed by the member, once
        String prepared = call(HttpMethod.POST, "/api/admin/v1/moments/content/add", "{\"content\":\"J71待推送\",\"type\":\"-1\"," + users,
                admin).getString("data");
        assertEquals(20000, call(HttpMethod.POST, "/api/v1/moments/push?id=" + prepared, null, member).getIntValue("code"));
        // The second push of the same post is refused, so a post can be pushed only once.
        assertEquals("该动态已经推送过了", call(HttpMethod.POST, "/api/v1/moments/push?id=" + prepared, null, member).getString("message"));

        // the members' WeCom profiles get the moments link
        assertEquals("成功", call(HttpMethod.POST, "/api/v1/moments/members/links", "{\"ids\":[\"" + zs + "\",\"" + ls + "\"]}",
                member).getString("data"));
        // Reads zhangsan's profile directly from the host's user/get URL to confirm that the links
        // call wrote a moments link carrying his wx_crop_user id.
        String profile = rest.getForObject("/wechat-stub/cgi-bin/user/get?access_token=t&userid=zhangsan", String.class);
        assertTrue(profile.contains("moments?id=" + zs), profile);

        // An empty momentsUsers list is refused with a message rather than saved.
        assertEquals("成员或部门不能为空", call(HttpMethod.POST, "/api/v1/moments/content/add",
                "{\"content\":\"x\",\"type\":\"-1\",\"momentsUsers\":[]}", member).getString("message"));
        assertEquals("该动态不存在", call(HttpMethod.POST, "/api/v1/moments/content/deleted?id=j71-none", null, member).getString("message"));
        assertEquals(20000, call(HttpMethod.POST, "/api/v1/moments/content/deleted?id=" + second, null, member).getIntValue("code"));
        // Once the second post is deleted, reading it by id gives the not-found message, so a
        // deleted post can no longer be read.
        assertEquals("动态不存在或者已删除", call(HttpMethod.GET, "/api/v1/moments/content?id=" + second, null, member).getString("message"));
    }
}
