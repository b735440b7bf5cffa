/*
 * Mirrors the corp's customer group chats and their members from the host into per-tenant tables.
 * refresh pulls the full list of chat ids and saves each chat, then soft-deletes the tenant's
 * stored chats that the host no longer lists. refreshByWxChatId reads one chat again, using the
 * token of the tenant that stored it. Both go through save, which inserts or updates the chat row
 * and rebuilds its member rows from scratch; the remaining methods read what is stored.
 */
package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChatUser;
import com.cyvedex.wx.persistence.crop.WxCropCustomerGroupChatMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerGroupChatUserMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The corp's customer group chats of each tenant and their members, kept in step with the host. */
@Service
public class WxCropCustomerGroupChatService extends BaseService<WxCropCustomerGroupChat> {

    @Autowired
    private WxCropCustomerGroupChatMapper mapper;
    @Autowired
    private WxCropCustomerGroupChatUserMapper chatUserMapper;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;

    @Override
    public CrudMapper<WxCropCustomerGroupChat> getMapper() {
        return mapper;
    }

    /** Loads every group chat of the corp from the host into the current tenant; those gone are marked deleted. */
    public void refresh(String accessToken, String cropAppId) {
        // The tenant comes from BaseService's getAppId, not from a parameter, so every chat saved
        // here and every chat checked for removal belongs to it.
        String appId = getAppId();
        // Holds the ids the host listed in this run, so stored chats that have disappeared can be
        // found afterwards.
        Set<String> hostIds = new HashSet<>();
        for (String chatId : cropWxService.getGroupChatIdList(accessToken)) {
            hostIds.add(chatId);
            // Makes one getGroupChat host call per listed id, on top of the list call.
            save(cropWxService.getGroupChat(accessToken, chatId), appId, cropAppId);
        }
        // Runs only after every listed chat is saved. If the host list is empty, every present
        // chat of the tenant is marked deleted.
        for (WxCropCustomerGroupChat chat : mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false))) {
            if (!hostIds.contains(chat.getChatId())) {
                mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).set("updateTime", new Date()).eq("id", chat.getId()));
            }
        }
    }

    /** Loads one known group chat again from the host (a change_external_chat callback). */
    public void refreshByWxChatId(String chatId) {
        // The lookup is by chat id alone, across tenants, and takes the most recently updated
        // present row; an unknown or deleted chat is ignored.
        WxCropCustomerGroupChat chat = selectByChatId(chatId);
        if (chat == null) {
            return;
        }
        // Null when the chat's tenant has no CropApp from selectContact, in which case nothing is
        // saved.
        JSONObject json = getHostGroupChat(chat);
        if (json != null) {
            save(json, chat.getAppId(), chat.getCropAppId());
        }
    }

    /** The group chat as the host has it now (groupchat/get), read with the token of the chat's tenant, or null. */
    public JSONObject getHostGroupChat(WxCropCustomerGroupChat chat) {
        CropApp cropApp = cropAppService.selectContact(chat.getAppId());
        if (cropApp == null) {
            return null;
        }
        return cropWxService.getGroupChat(cropWxService.getCropAccessToken(cropApp), chat.getChatId());
    }

    private void save(JSONObject json, String appId, String cropAppId) {
        String chatId = json.getString("chat_id");
        Date now = new Date();
        // Chats are keyed by chatId together with appId, so the same host chat can be stored once
        // per tenant.
        WxCropCustomerGroupChat chat = mapper.select(JpaCriteria.builder().eq("chatId", chatId).eq("appId", appId));
        boolean isNew = chat == null;
        if (isNew) {
            chat = new WxCropCustomerGroupChat();
            chat.setId(GuidGenerator.generate());
            chat.setAppId(appId);
            chat.setChatId(chatId);
            chat.setCreateTime(now);
        }
        JSONArray members = json.getJSONArray("member_list");
        chat.setCropAppId(cropAppId);
        chat.setName(json.getString("name"));
        chat.setOwner(json.getString("owner"));
        chat.setNotice(json.getString("notice"));
        chat.setCreateAt(json.getLong("create_time"));
        // Quantity is the size of member_list as given, or 0 when it is absent.
        chat.setQuantity(members == null ? 0 : members.size());
        // A chat that had been soft-deleted comes back as present when it is saved again.
        chat.setIsDeleted(false);
        chat.setUpdateTime(now);
        if (isNew) {
            mapper.insert(chat);
        } else {
            mapper.update(chat);
        }
        // Members are replaced wholesale rather than compared. All stored rows of this chat in
        // this tenant are deleted, and every listed member is inserted anew with a fresh id, so
        // member row ids do not survive a save.
        chatUserMapper.delete(JpaCriteria.builder().eq("chatId", chatId).eq("appId", appId));
        if (members != null) {
            for (Object item : members) {
                JSONObject member = (JSONObject) item;
                WxCropCustomerGroupChatUser user = new WxCropCustomerGroupChatUser();
                user.setId(GuidGenerator.generate());
                user.setAppId(appId);
                user.setChatId(chatId);
                user.setWxUserId(member.getString("userid"));
                user.setUserType(member.getInteger("type"));
                user.setJoinTime(member.getLong("join_time"));
                user.setJoinScene(member.getInteger("join_scene"));
                user.setUnionId(member.getString("unionid"));
                user.setCreateTime(now);
                user.setIsDeleted(false);
                chatUserMapper.insert(user);
            }
        }
    }

    /** The members of the chat as last loaded. */
    public List<WxCropCustomerGroupChatUser> selectUserList(String chatId, String appId) {
        return chatUserMapper.selectList(JpaCriteria.builder().eq("chatId", chatId).eq("appId", appId));
    }

    public WxCropCustomerGroupChat selectByChatId(String chatId) {
        // Not restricted by tenant: if several tenants hold the chat, the most recently updated
        // present row is returned.
        return mapper.select(JpaCriteria.builder().eq("chatId", chatId).eq("isDeleted", false).orderBy("updateTime DESC"));
    }

    /** The tenant's group chats by chat id. */
    public Map<String, WxCropCustomerGroupChat> selectMapGroupByChatId(String appId) {
        Map<String, WxCropCustomerGroupChat> map = new HashMap<>();
        // Includes deleted chats; if a chat id appears twice, the last row read wins.
        for (WxCropCustomerGroupChat chat : mapper.selectList(JpaCriteria.builder().eq("appId", appId))) {
            map.put(chat.getChatId(), chat);
        }
        return map;
    }

    /** The tenant's present group chats owned by these members. */
    public List<WxCropCustomerGroupChat> selectListByOwnerList(List<String> ownerList, String appId) {
        if (ownerList == null || ownerList.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        // The early return above ensures in() always gets at least one owner.
        return mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false).in("owner", ownerList.toArray()));
    }
}
