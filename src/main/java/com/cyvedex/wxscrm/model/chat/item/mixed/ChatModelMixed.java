/*
 * Carries a chat message made of several parts. It holds a list of ChatModelMixedItem entries on
 * top of the shared BaseChatModel fields, and toString prints that list.
 */
package com.cyvedex.wxscrm.model.chat.item.mixed;

import com.cyvedex.wxscrm.model.chat.BaseChatModel;

import java.util.List;

public class ChatModelMixed extends BaseChatModel {
    private static final long serialVersionUID = 5895225982991445240L;
    private List<ChatModelMixedItem> item;

    public List<ChatModelMixedItem> getItem() {
        return this.item;
    }

    public void setItem(List<ChatModelMixedItem> item) {
        this.item = item;
    }

    public String toString() {
        return "ChatModelMixed(item=" + this.getItem() + ")";
    }
}
