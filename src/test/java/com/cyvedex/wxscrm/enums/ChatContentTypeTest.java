/*
 * Parses sample archived messages with fastjson into ChatModel and checks what
 * ChatContentType.getMsgContent keeps. It keeps the JSON of the object found under the key named
 * by msgtype, with nested fields and arrays intact. For mixed messages, MixedType.typeMap maps a
 * part's type to a function that reads the part. For an image part, that function yields the
 * sdkfileid found in the part's content, which is itself a JSON string.
 */
package com.cyvedex.wxscrm.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.model.chat.ChatModel;
import com.cyvedex.wxscrm.model.chat.item.mixed.ChatModelMixedItem;
import com.cyvedex.wxscrm.model.chat.item.mixed.MixedType;
import org.junit.jupiter.api.Test;

/**
 * The stored content of an archived message: the payload under its msgtype key, read as the conversation
 * archive service reads a decrypted message.
 */
class ChatContentTypeTest {

    private static ChatModel parse(String msg) {
        // The text is parsed into a JSONObject first and then bound to ChatModel.
        return JSON.parseObject(msg).toJavaObject(ChatModel.class);
    }

    @Test
    void textMessageKeepsItsContent() {
        ChatModel m = parse("{\"msgid\":\"m1\",\"action\":\"send\",\"from\":\"zhangsan\",\"tolist\":[\"wmAbc\"],"
                + "\"roomid\":\"\",\"msgtime\":1547087894783,\"msgtype\":\"text\",\"text\":{\"content\":\"hello\"}}");
        assertEquals("hello", m.getText().getContent());
        assertEquals("wmAbc", m.getTolist()[0]);
        assertEquals(1547087894783L, m.getMsgtime().longValue());
        // The stored content is exactly the text payload serialized, with no envelope fields.
        assertEquals("{\"content\":\"hello\"}", ChatContentType.getMsgContent(m));
    }

    @Test
    void disagreeIsReadFromItsOwnKey() {
        ChatModel m = parse("{\"msgid\":\"m2\",\"action\":\"send\",\"from\":\"wmAbc\",\"msgtime\":1547087894783,"
                + "\"msgtype\":\"disagree\",\"disagree\":{\"userid\":\"wmAbc\",\"disagree_time\":1547087894783}}");
        JSONObject content = JSON.parseObject(ChatContentType.getMsgContent(m));
        assertEquals("wmAbc", content.getString("userid"));
    }

    @Test
    void chatRecordKeepsItsRecord() {
        ChatModel m = parse("{\"msgid\":\"m4\",\"action\":\"send\",\"from\":\"zhangsan\",\"tolist\":[\"wmAbc\"],"
                + "\"msgtime\":1547087894783,\"msgtype\":\"chatrecord\",\"chatrecord\":{\"title\":\"群聊\",\"item\":[{\"type\":\"1\","
                + "\"msgtime\":1547087894783,\"content\":\"hello\",\"from_chatroom\":false}]}}");
        JSONObject content = JSON.parseObject(ChatContentType.getMsgContent(m));
        assertEquals("群聊", content.getString("title"));
        // Items of a chat record survive, so the first item's content is still "hello".
        assertEquals("hello", content.getJSONArray("item").getJSONObject(0).getString("content"));
    }

    @Test
    void imagePartOfMixedMessageGivesItsFileId() {
        // The part's content is a JSON document escaped inside a JSON string.
        ChatModel m = parse("{\"msgid\":\"m3\",\"msgtype\":\"mixed\",\"mixed\":{\"item\":[{\"type\":\"image\","
                + "\"content\":\"{\\\"md5sum\\\":\\\"abc\\\",\\\"filesize\\\":10,\\\"sdkfileid\\\":\\\"F1\\\"}\"}]}}");
        ChatModelMixedItem part = m.getMixed().getItem().get(0);
        // The "image" entry of typeMap reads the escaped content and returns its sdkfileid, "F1".
        assertEquals("F1", MixedType.typeMap.get(part.getType()).apply(part));
    }
}
