/*
 * Serves admin REST endpoints for group invitations, attaching to each invitation its member
 * users, behavior tags and group chats, which are loaded from the related services. The page
 * endpoint loads those related rows for a whole page of invitations at once and groups them by
 * invitation id. Adding an invitation, and updating one whose member set changed, first calls
 * createContactWay. That method gets an access token for the contact app and registers a contact
 * way for the members through the WeChat helper. It writes the returned config id and QR code onto
 * the invitation before the service stores it.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayRequest;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.GroupInvitation;
import com.cyvedex.wxscrm.domain.GroupInvitationBehaviorTag;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;
import com.cyvedex.wxscrm.domain.GroupInvitationUser;
import com.cyvedex.wxscrm.enums.GroupInvitationCustomerStatus;
import com.cyvedex.wxscrm.enums.GroupInvitationType;
import com.cyvedex.wxscrm.model.response.GroupInvitationResponse;
import com.cyvedex.wxscrm.service.GroupInvitationBehaviorTagService;
import com.cyvedex.wxscrm.service.GroupInvitationGroupChatService;
import com.cyvedex.wxscrm.service.GroupInvitationService;
import com.cyvedex.wxscrm.service.GroupInvitationUserService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/groupInvitationAuto")
public class GroupInvitationAutoController extends CrudController<GroupInvitation> {

    @Autowired
    private GroupInvitationService service;
    @Autowired
    private GroupInvitationGroupChatService groupInvitationGroupChatService;
    @Autowired
    private GroupInvitationBehaviorTagService groupInvitationBehaviorTagService;
    @Autowired
    private GroupInvitationUserService groupInvitationUserService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private WxCropUserService wxCropUserService;

    @Override
    public CrudService<GroupInvitation> getService() {
        return service;
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        // When no record matches the id, the empty response object is still returned as a success,
        // with no related lists set.
        GroupInvitation inv = service.selectById(id);
        GroupInvitationResponse invitation = new GroupInvitationResponse();
        if (inv != null) {
            BeanUtils.copyProperties(inv, invitation);
            List<GroupInvitationBehaviorTag> behaviorTagList = groupInvitationBehaviorTagService.selectListTagByGroupInvitationIdList(Arrays.asList(id));
            invitation.setBehaviorTagList(behaviorTagList);
            List<GroupInvitationUser> userList = groupInvitationUserService.selectListJoinUserByInvitationIdList(Arrays.asList(id));
            invitation.setUserList(userList);
            // The invitation type picks the chat query: dynamic QR code invitations read their own
            // chat rows and get display names built from seqNum, while customer-group QR code
            // invitations use selectListGroupChatByGroupInvitationIdList instead; other types get
            // no chat list.
            if (StringUtils.equals(invitation.getType(), GroupInvitationType.DYNAMIC_QRCODE.value())) {
                //动态群活码
                List<GroupInvitationGroupChat> groupChatList = groupInvitationGroupChatService.selectListByGroupInvitationIdList(Arrays.asList(id));
                invitation.setGroupChatList(groupChatList);
                if (groupChatList != null && groupChatList.size() > 0) {
                    for (GroupInvitationGroupChat chat : groupChatList) {
                        // The name is a fixed prefix plus the sequence number, so a row with
                        // seqNum 3 is shown as "群活码3".
                        chat.setGroupChatName("群活码" + chat.getSeqNum());
                    }
                }
            } else if (StringUtils.equals(invitation.getType(), GroupInvitationType.CHAT_QRCODE.value())) {
                //客户群码
                List<GroupInvitationGroupChat> groupChatList = groupInvitationGroupChatService.selectListGroupChatByGroupInvitationIdList(Arrays.asList(id));
                invitation.setGroupChatList(groupChatList);
            }
        }
        return RestResponse.success(invitation);
    }

    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        // Only rows with isDeleted false are returned, on top of whatever criteria
        // buildJpaCriteria derives from the request.
        return RestResponse.success(service.selectList(buildJpaCriteria(request).eq("isDeleted", false)));
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = this.buildPage(request);
        // Names are matched with like and groupId by equality, TAG invitations are left out,
        // deleted rows are excluded, and the newest come first.
        page.like("name").eq("groupId").ne("type",GroupInvitationType.TAG.value()).eq("isDeleted", false)
                .orderBy("createTime desc");
        List<GroupInvitation> lists = service.selectPage(page);
        page.setList(lists);
        if (lists != null && lists.size() > 0) {
            // The ids of the page rows are collected so each relation is fetched with one query
            // for the whole page rather than one per invitation.
            List<String> chatIdList = new LinkedList<>();
            List<String> dynamicIdList = new LinkedList<>();
            List<String> idList = new LinkedList<>();

            for (GroupInvitation giv : lists) {
                String id = giv.getId();
                chatIdList.add(id);
                dynamicIdList.add(id);
                idList.add(id);
            }

            // The maps start empty, so when a query returns nothing, each invitation simply finds
            // no key below and its list stays unset.
            Map<String, List<GroupInvitationUser>> inviteUserMap = new HashMap<>();
            List<GroupInvitationUser> inviteUserList = groupInvitationUserService.selectListJoinUserByInvitationIdList(idList);
            if (inviteUserList != null && inviteUserList.size() > 0) {
                Map<String, List<GroupInvitationUser>> umap = inviteUserList.stream().
                        collect(Collectors.groupingBy(GroupInvitationUser::getGroupInvitationId));
                inviteUserMap.putAll(umap);
            }

            Map<String, List<GroupInvitationBehaviorTag>> tagMap = new HashMap<>();
            List<GroupInvitationBehaviorTag> inviteTagList = groupInvitationBehaviorTagService.selectListTagByGroupInvitationIdList(idList);
            if (inviteTagList != null && inviteTagList.size() > 0) {
                Map<String, List<GroupInvitationBehaviorTag>> umap = inviteTagList.stream().
                        collect(Collectors.groupingBy(GroupInvitationBehaviorTag::getGroupInvitationId));
                tagMap.putAll(umap);
            }
            //客户群
            Map<String, List<GroupInvitationGroupChat>> groupChatMap = new HashMap<>();
            // Both chat queries run for every id on the page regardless of type, and the loop
            // below takes from the map that matches each invitation's type.
            List<GroupInvitationGroupChat> groupChatList = groupInvitationGroupChatService.selectListGroupChatByGroupInvitationIdList(chatIdList);
            if (groupChatList != null && groupChatList.size() > 0) {
                Map<String, List<GroupInvitationGroupChat>> umap = groupChatList.stream().
                        collect(Collectors.groupingBy(GroupInvitationGroupChat::getGroupInvitationId));
                groupChatMap.putAll(umap);
            }
            //动态活码
            Map<String, List<GroupInvitationGroupChat>> dynamicChatMap = new HashMap<>();
            List<GroupInvitationGroupChat> dynamicChatList = groupInvitationGroupChatService.selectListByGroupInvitationIdList(chatIdList);
            if (dynamicChatList != null && dynamicChatList.size() > 0) {
                Map<String, List<GroupInvitationGroupChat>> umap = dynamicChatList.stream().
                        collect(Collectors.groupingBy(GroupInvitationGroupChat::getGroupInvitationId));
                dynamicChatMap.putAll(umap);
            }

            for (GroupInvitation invite : lists) {
                String inviteId = invite.getId();
                String type = invite.getType();

                // The containsKey checks leave an invitation's list untouched when it has no
                // related rows, instead of setting it to null.
                if (inviteUserMap.containsKey(inviteId)) {
                    List<GroupInvitationUser> userList = inviteUserMap.get(inviteId);
                    invite.setUserList(userList);
                }
                if (tagMap.containsKey(inviteId)) {
                    List<GroupInvitationBehaviorTag> tagList = tagMap.get(inviteId);
                    invite.setBehaviorTagList(tagList);
                }
                if (StringUtils.equals(type, GroupInvitationType.CHAT_QRCODE.value())) {
                    if (groupChatMap.containsKey(inviteId)) {
                        List<GroupInvitationGroupChat> chatList = groupChatMap.get(inviteId);
                        invite.setGroupChatList(chatList);
                    }
                }
                if (StringUtils.equals(type, GroupInvitationType.DYNAMIC_QRCODE.value())) {
                    if (dynamicChatMap.containsKey(inviteId)) {
                        List<GroupInvitationGroupChat> chatList = dynamicChatMap.get(inviteId);
                        invite.setGroupChatList(chatList);
                        if (chatList != null && chatList.size() > 0) {
                            for (GroupInvitationGroupChat chat : chatList) {
                                // Uses the same naming as get, so seqNum 2 becomes "群活码2".
                                chat.setGroupChatName("群活码" + chat.getSeqNum());
                            }
                        }
                    }
                }
            }
        }
        return RestResponse.success(page);
    }

    /**
     * Mutates vo: besides filling configId and contactQrcode, it stores any defaulted state and
     * stateId on vo, so the caller persists the values that were sent in the contact way state.
     */
    private String createContactWay(GroupInvitation vo) {
        CropApp cropApp = cropAppService.selectContact(this.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        CropCustomerContactWayRequest contactWay = new CropCustomerContactWayRequest();
        contactWay.setAccessToken(accessToken);
        contactWay.setType(1);
        contactWay.setScene(2);
        // A blank state becomes "auto_chat" and a blank stateId is taken from the service. The two
        // are joined with an underscore, so stateId 1001 yields "auto_chat_1001".
        if (StringUtils.isBlank(vo.getState())) {
            vo.setState("auto_chat");
        }
        if (StringUtils.isBlank(vo.getStateId())) {
            vo.setStateId(service.getStateId());
        }
        contactWay.setState(vo.getState() + "_" + vo.getStateId());

        List<GroupInvitationUser> inviteUserList = vo.getUserList();
        // Rejects a null or empty member list, but only the first member's userId is checked for
        // blank.
        Shift.throwsIfInvalid(inviteUserList == null || inviteUserList.size() == 0 || StringUtils.isBlank(inviteUserList.get(0).getUserId()), "成员不能为空");
        List<String> userIdList = inviteUserList.stream().map(GroupInvitationUser::getUserId).collect(Collectors.toList());
        // Member rows carry internal user ids. These are resolved to WxCropUser records, and the
        // userId of those records is what gets sent to WeChat.
        List<WxCropUser> userList = wxCropUserService.selectListByIdList(userIdList);
        List<String> wxUserIdList = userList.stream().map(WxCropUser::getUserId).collect(Collectors.toList());
        contactWay.setUser(wxUserIdList);
        String configId = wechatCronHelper.addCustomerContactWay(contactWay);
        // A blank config id stops the flow before the lookup. The second call fetches the saved
        // contact way so its QR code can be stored.
        Shift.throwsIfBlank(configId, "获取新增联系方式的配置id失败");
        CropCustomerContactWayResponse result = wechatCronHelper.getCustomerContactWay(accessToken, configId);
        vo.setConfigId(configId);
        vo.setContactQrcode(result.getQrCode());
        return configId;
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody GroupInvitation vo, HttpServletRequest request) {
        // The status is set and the contact way is created before insertGroupInvitation runs, so
        // the stored row already holds configId and contactQrcode. If createContactWay throws,
        // nothing is inserted.
        vo.setStatus(GroupInvitationCustomerStatus.TO_BE_REMIND_USER_TO_SEND.value());
        this.createContactWay(vo);
        int row = service.insertGroupInvitation(vo);
        return this.responseByRows(row);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody GroupInvitation vo, HttpServletRequest request) {
        List<GroupInvitationUser> userList = vo.getUserList();
        // A new contact way is made only when the submitted and stored members differ in count, or
        // when a submitted userId is not among the stored ones. For example, stored [a,b] and
        // submitted [a,c] differ, so it is recreated. A null submitted list, or no stored members,
        // skips recreation.
        List<GroupInvitationUser> userListDb = groupInvitationUserService.selectListJoinUserByInvitationIdList(Arrays.asList(vo.getId()));
        boolean isModifyContactWay = false;
        if (userList != null && userListDb != null && userListDb.size() > 0) {
            if (userListDb.size() != userList.size()) {
                isModifyContactWay = true;
            } else {
                List<String> userIdDbList = userListDb.stream().map(GroupInvitationUser::getUserId).collect(Collectors.toList());
                List<String> userIdList = userList.stream().map(GroupInvitationUser::getUserId).collect(Collectors.toList());
                if (!userIdDbList.containsAll(userIdList)) {
                    isModifyContactWay = true;
                }
            }
        }
        if (isModifyContactWay) {
            this.createContactWay(vo);
        }
        int row = service.updateGroupInvitation(vo);
        return this.responseByRows(row);
    }

    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        // A blank id throws before updateDelete is called.
        Shift.throwsIfBlank(id, "ID不能为空");
        int row = service.updateDelete(id);
        return this.responseByRows(row);
    }
}
