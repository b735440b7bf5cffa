/*
 * Maps each chat message type string to the ChatModel getter that extracts that type's payload.
 * This lets getMsgContent turn a message into JSON of just its type-specific part. Types with no
 * getter serialise as an empty JSON object.
 */
package com.cyvedex.wxscrm.enums;

import com.alibaba.fastjson.JSON;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;
import com.cyvedex.wxscrm.model.chat.ChatModel;

import java.util.function.Function;

public enum ChatContentType {
    TEXT("text", ChatModel::getText),
    IMAGE("image", ChatModel::getImage),
    REVOKE("revoke", ChatModel::getRevoke),
    AGREE("agree", ChatModel::getAgree),
    DISAGREE("disagree", ChatModel::getAgree),
    VOICE("voice", ChatModel::getVoice),
    VIDEO("video", ChatModel::getVideo),
    CARD("card", ChatModel::getCard),
    LOCATION("location", ChatModel::getLocation),
    EMOTION("emotion", ChatModel::getEmotion),
    FILE("file", ChatModel::getFile),
    LINK("link", ChatModel::getLink),
    WEAPP("weapp", ChatModel::getWeapp),
    CHATRECORD("chatrecord", ChatModel::getChatrecord),
    /**
     * A null extractor marks a type with no payload to read; getMsgContent returns "{}" for such
     * types.
     */
    TODO("todo", null),
    VOTE("vote", ChatModel::getVote),
    COLLECT("collect", ChatModel::getCollect),
    REDPACKET("redpacket", ChatModel::getRedpacket),
    MEETING("meeting", ChatModel::getMeeting),
    DOCMSG("docmsg", ChatModel::getDoc),
    MARKDOWN("markdown", null),
    NEWS("news", ChatModel::getNews),
    CALENDAR("calendar", ChatModel::getCalendar),
    MIXED("mixed", ChatModel::getMixed),
    MEETING_VOICE_CALL("meeting_voice_call", null),
    VOIP_DOC_SHARE("voip_doc_share", null)
    ;
    private String key;
    private Function<ChatModel, BaseChatModel> value;

    ChatContentType(String key, Function<ChatModel, BaseChatModel> value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Function<ChatModel, BaseChatModel> getValue() {
        return value;
    }

    /**
     * The message type is matched by constant name after upper-casing, not by the key field. For
     * example, "meeting_voice_call" becomes MEETING_VOICE_CALL, which has no extractor, so "{}" is
     * returned. A blank type returns null, and a type with no matching constant makes valueOf
     * throw IllegalArgumentException.
     */
    public static String getMsgContent(ChatModel chatModel) {
        String msgType = chatModel.getMsgtype();
        if (StringUtil.isBlank(msgType)) {
            return null;
        }
        ChatContentType chatContentType = ChatContentType.valueOf(msgType.toUpperCase());
        Function<ChatModel, BaseChatModel> value = chatContentType.getValue();
        return value == null ? "{}" : JSON.toJSONString(value.apply(chatModel));
    }
}
