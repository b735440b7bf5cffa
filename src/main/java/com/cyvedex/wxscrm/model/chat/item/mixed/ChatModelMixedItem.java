package com.cyvedex.wxscrm.model.chat.item.mixed;

import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * One part of a mixed message: its type (a ChatContentType key) and its content, the part's body as JSON text.
 */
public class ChatModelMixedItem extends BaseChatModel {

    private static final long serialVersionUID = 1L;

    private String type;

    private Object content;

    public String getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ChatModelMixedItem(type=" + this.getType() + ", content=" + this.getContent() + ")";
    }
}
