/*
 * Records, for one customer group chat, which members joined or left since the chat was last
 * stored, by comparing the host's current member list with the stored one. The stored members go
 * into a map keyed by member id, and each host member is removed from it as it is matched. A host
 * member with no stored match becomes an "in" record, and whatever stays in the map becomes an
 * "out" record. All records are saved in one batch. Joiners of type 2 are then passed to every
 * join hook, so the call has to come before the chat's stored members are replaced.
 */
package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.component.CustomerJoinGroupHook;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChatUser;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupUserChange;
import com.cyvedex.wx.enums.GroupChatUserStatus;
import com.cyvedex.wx.persistence.crop.WxCropCustomerGroupUserChangeMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Who joined ("in") and left ("out") each customer group chat, found by comparing the host with the last load. */
@Service
public class WxCropCustomerGroupUserChangeService extends BaseService<WxCropCustomerGroupUserChange> {

    @Autowired
    private WxCropCustomerGroupUserChangeMapper mapper;
    @Autowired
    private WxCropCustomerGroupChatService groupChatService;
    @Autowired(required = false)
    private List<CustomerJoinGroupHook> joinGroupHooks = new ArrayList<>();

    @Override
    public CrudMapper<WxCropCustomerGroupUserChange> getMapper() {
        return mapper;
    }

    /**
     * Records the members who joined or left the chat since it was last loaded, and returns those records.
     * Runs before the chat itself is loaded again. Customers who joined are told to every CustomerJoinGroupHook.
     */
    public List<WxCropCustomerGroupUserChange> saveUserChangeWhenGroupChange(String chatId) {
        List<WxCropCustomerGroupUserChange> changes = new ArrayList<>();
        WxCropCustomerGroupChat chat = groupChatService.selectByChatId(chatId);
        // An unknown chat never reaches the host, and an empty host answer also returns the empty
        // list with nothing saved.
        JSONObject json = chat == null ? null : groupChatService.getHostGroupChat(chat);
        if (json == null) {
            return changes;
        }
        // Holds the stored members keyed by member id, in load order, so the "out" records follow
        // the stored order.
        Map<String, WxCropCustomerGroupChatUser> before = new LinkedHashMap<>();
        for (WxCropCustomerGroupChatUser user : groupChatService.selectUserList(chatId, chat.getAppId())) {
            before.put(user.getWxUserId(), user);
        }
        Date now = new Date();
        List<String> unionIdList = new ArrayList<>();
        List<String> customerIdList = new ArrayList<>();
        JSONArray members = json.getJSONArray("member_list");
        if (members != null) {
            for (Object item : members) {
                JSONObject member = (JSONObject) item;
                // remove both tests and consumes the match: a null result means the member was not
                // stored before, and every member found here is taken out of the map.
                if (before.remove(member.getString("userid")) == null) {
                    changes.add(change(chat, member.getString("userid"), member.getInteger("type"),
                            member.getLong("join_time"), GroupChatUserStatus.IN, now));
                    // Only joiners of type 2 go to the hooks, with unionid and userid added at the
                    // same index of the two lists.
                    if (Integer.valueOf(2).equals(member.getInteger("type"))) {
                        unionIdList.add(member.getString("unionid"));
                        customerIdList.add(member.getString("userid"));
                    }
                }
            }
        }
        // Leftovers were stored but are missing from the host, so their type and join time come
        // from the stored row.
        for (WxCropCustomerGroupChatUser left : before.values()) {
            changes.add(change(chat, left.getWxUserId(), left.getUserType(), left.getJoinTime(), GroupChatUserStatus.OUT, now));
        }
        // The batch insert runs only when there is something to write.
        if (!changes.isEmpty()) {
            mapper.insertBatch(changes);
        }
        if (!unionIdList.isEmpty()) {
            // Every hook gets the same two lists, and hooks run only when at least one type-2
            // member joined.
            for (CustomerJoinGroupHook hook : joinGroupHooks) {
                hook.joinWithUnionId(unionIdList, customerIdList, chatId, chat.getAppId());
            }
        }
        return changes;
    }

    /**
     * Gives each record a fresh id, and the shared now puts the same create time on every record
     * of one call.
     */
    private WxCropCustomerGroupUserChange change(WxCropCustomerGroupChat chat, String wxUserId, Integer userType,
                                                 Long joinTime, GroupChatUserStatus action, Date now) {
        WxCropCustomerGroupUserChange change = new WxCropCustomerGroupUserChange();
        change.setId(GuidGenerator.generate());
        change.setAppId(chat.getAppId());
        change.setChatId(chat.getChatId());
        change.setWxUserId(wxUserId);
        change.setUserType(userType);
        change.setJoinTime(joinTime);
        change.setAction(action.value());
        change.setCreateTime(now);
        change.setIsDeleted(false);
        return change;
    }
}
