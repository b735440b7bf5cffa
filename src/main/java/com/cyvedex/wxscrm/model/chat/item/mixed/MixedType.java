/*
 * Maps a content-type key to a function that pulls one string out of a mixed-message item. Only
 * the image key is registered, and its function returns the image's sdkfileid.
 */
package com.cyvedex.wxscrm.model.chat.item.mixed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.enums.ChatContentType;
import com.cyvedex.wxscrm.model.chat.item.ChatModelImage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class MixedType {
    public static Map<String, Function<ChatModelMixedItem, String>> typeMap = new HashMap<>(16);

    static {
        // The item's content must be a JSON string, because the cast fails on any other type;
        // fastjson then maps it onto ChatModelImage.
        typeMap.put(ChatContentType.IMAGE.getKey(), item -> {
            JSONObject object = JSON.parseObject((String) item.getContent());
            ChatModelImage image = object.toJavaObject(ChatModelImage.class);
            return image.getSdkfileid();
        });
    }
}
