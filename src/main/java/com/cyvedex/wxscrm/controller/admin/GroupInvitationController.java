/*
 * Admin REST endpoints for tag-type group invitations: create, update, soft delete, list, page,
 * detail, and reminding members to send the invitation. On add, findCustomer finds the customers
 * who match the filters and belong to the chosen members. It gives each one a chosen group chat
 * that is still under 200 people and stores that list on the invitation before it is inserted. The
 * detail endpoint merges the invitation's fields with behavior tag names, per-chat join counts and
 * overall stats. remindUserToSend groups waiting customers by member and chat QR code and sends
 * one text-plus-QR message task per group. It then saves the successful customers and the members
 * whose customers all succeeded in one service call.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessage;
import com.cyvedex.wechat.model.cron.SendMessageTemplateRequest;
import com.cyvedex.wechat.model.cron.SendMessageTemplateResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wxscrm.domain.GroupInvitation;
import com.cyvedex.wxscrm.domain.GroupInvitationBehaviorTag;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;
import com.cyvedex.wxscrm.domain.GroupInvitationUser;
import com.cyvedex.wxscrm.enums.GroupInvitationCustomerStatus;
import com.cyvedex.wxscrm.enums.GroupInvitationType;
import com.cyvedex.wxscrm.enums.GroupInvitationUserStatus;
import com.cyvedex.wxscrm.model.response.GroupInvitationResponse;
import com.cyvedex.wxscrm.model.response.StatGroupInvitationCustomerResponse;
import com.cyvedex.wxscrm.service.GroupInvitationBehaviorTagService;
import com.cyvedex.wxscrm.service.GroupInvitationCustomerService;
import com.cyvedex.wxscrm.service.GroupInvitationGroupChatService;
import com.cyvedex.wxscrm.service.GroupInvitationService;
import com.cyvedex.wxscrm.service.GroupInvitationUserService;
import com.cyvedex.wxscrm.service.MaterialService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
@RequestMapping("/api/admin/v1/groupInvitation")
public class GroupInvitationController extends CrudController<GroupInvitation> {
    @Autowired
    private GroupInvitationService service;
    @Autowired
    private GroupInvitationGroupChatService groupInvitationGroupChatService;
    @Autowired
    private GroupInvitationBehaviorTagService groupInvitationBehaviorTagService;
    @Autowired
    private GroupInvitationCustomerService groupInvitationCustomerService;
    @Autowired
    private GroupInvitationUserService groupInvitationUserService;
    @Autowired
    private WxCropCustomerGroupChatService wxCropCustomerGroupChatService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private FileServerService fileServerService;
    @Autowired
    private MaterialService materialService;

    /**
     * Hands the inherited CrudController operations this invitation service.
     */
    public CrudService<GroupInvitation> getService() {
        return service;
    }

    /**
     * When the id matches nothing, returns success with an empty GroupInvitationResponse rather
     * than an error.
     */
    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        GroupInvitation inv = service.selectById(id);
        GroupInvitationResponse invitation = new GroupInvitationResponse();
        if (inv != null) {
            // 查询行为标签
            BeanUtils.copyProperties(inv, invitation);
            // Reuses the list-based query with a single id, so only this invitation's tags come
            // back.
            List<GroupInvitationBehaviorTag> behaviorTagList = groupInvitationBehaviorTagService.selectListTagByGroupInvitationIdList(Arrays.asList(id));
            if (behaviorTagList != null && behaviorTagList.size() > 0) {
                List<String> behaviorTagNameList = behaviorTagList.stream().map(tag -> tag.getTagName()).collect(Collectors.toList());
                invitation.setBehaviorTagNameList(behaviorTagNameList);
            }

            // Maps group chat id to the number of customers who joined that chat through this
            // invitation; a null count is treated as 0.
            Map<String, Integer> statChatMap = new HashMap<>();
            List<GroupInvitationGroupChat> statGroupChatList = groupInvitationCustomerService.groupByInvitationId(id);
            if (statGroupChatList != null && statGroupChatList.size() > 0) {
                for (GroupInvitationGroupChat statGroupChat : statGroupChatList) {
                    Integer thisGroupChatQuantity = Optional.ofNullable(statGroupChat.getThisGroupChatQuantity()).orElse(0);
                    // Adds each chat's count to the total; for example, counts 3 and null add 3 to
                    // joinChatQuantity.
                    invitation.setJoinChatQuantity(invitation.getJoinChatQuantity() + thisGroupChatQuantity);
                    statChatMap.put(statGroupChat.getGroupChatId(), thisGroupChatQuantity);
                }
            }

            // 查询群聊
            List<GroupInvitationGroupChat> groupChatList = groupInvitationGroupChatService.selectListGroupChatByGroupInvitationIdList(Arrays.asList(id));
            if (groupChatList != null && groupChatList.size() > 0) {
                for (GroupInvitationGroupChat chat : groupChatList) {
                    // A configured chat with no join records gets null from the map here, not 0.
                    chat.setThisGroupChatQuantity(statChatMap.get(chat.getGroupChatId()));
                }
            }
            invitation.setGroupChatList(groupChatList);

            // 获取统计数据
            StatGroupInvitationCustomerResponse stat = groupInvitationCustomerService.statJoinAndInviteQuantity(id);
            // Replaces a null stat with an empty response object so the client always receives a
            // stat object.
            invitation.setStat(Optional.ofNullable(stat).orElseGet(StatGroupInvitationCustomerResponse::new));
        }

        return RestResponse.success(invitation);
    }

    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        // Hides soft-deleted rows (see updateDelete in delete); unlike page, this does not filter
        // by type.
        return RestResponse.success(service.selectList(buildJpaCriteria(request).eq("isDeleted", false)));
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // Only TAG-type, non-deleted invitations, newest first.
        page.eq("type", GroupInvitationType.TAG.value()).eq("isDeleted", false).orderBy("createTime desc");
        List<GroupInvitation> lists = service.selectPage(page);
        page.setList(lists);

        if (lists != null && lists.size() > 0) {
            List<String> idList = lists.stream().map(GroupInvitation::getId).collect(Collectors.toList());
            Map<String, List<GroupInvitationUser>> inviteUserMap = new HashMap<>();
            // One batch query loads the users for every invitation on the page, which are then
            // grouped by invitation id; invitations with no users keep their userList as it was.
            List<GroupInvitationUser> inviteUserList = groupInvitationUserService.selectListJoinUserByInvitationIdList(idList);
            if (inviteUserList != null && inviteUserList.size() > 0) {
                Map<String, List<GroupInvitationUser>> umap = inviteUserList.stream().collect(Collectors.groupingBy(GroupInvitationUser::getGroupInvitationId));
                inviteUserMap.putAll(umap);
            }
            for (GroupInvitation invite : lists) {
                String inviteId = invite.getId();
                if (inviteUserMap.containsKey(inviteId)) {
                    List<GroupInvitationUser> userList = inviteUserMap.get(inviteId);
                    invite.setUserList(userList);
                }

            }

        }
        return RestResponse.success(page);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody GroupInvitation vo, HttpServletRequest request) {
        // A new invitation starts in the to-be-reminded status, which remindUserToSend later works
        // from; type and skip-verify are forced whatever the request holds.
        vo.setStatus(GroupInvitationCustomerStatus.TO_BE_REMIND_USER_TO_SEND.value());
        vo.setIsSkipVerify(true);
        vo.setType(GroupInvitationType.TAG.value());

        // 查询客户
        findCustomer(vo);

        // findCustomer must run first because it fills vo.customerList, which is saved with the
        // invitation; if it throws, nothing is inserted.
        int row = service.insertGroupInvitation(vo);

        return responseByRows(row);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody GroupInvitation vo, HttpServletRequest request) {
        vo.setIsSkipVerify(true);
        vo.setType(GroupInvitationType.TAG.value());

        // Update does not call findCustomer, so the customer-to-chat assignment made at creation
        // is not recalculated here.
        int row = service.updateGroupInvitation(vo);

        return responseByRows(row);
    }

    private void findCustomer(GroupInvitation vo) {
        // Both the member list and the chat list are required before any query is run.
        Shift.throwsIfEmpty(vo.getUserList(), "成员ID不能为空");
        Shift.throwsIfEmpty(vo.getGroupChatList(), "群聊不能为空");

        String startCreateDate = vo.getCustomerStartDate();
        String endCreateDate = vo.getCustomerEndDate();
        List<GroupInvitationBehaviorTag> behaviorTagList = vo.getBehaviorTagList();

        // 查询客户
        Page page = new Page();
        // Skips the total count query, since only the matched rows are needed.
        page.setCount(false);
        page.put("appId", getAppId());
        page.put("gender", vo.getGender());
        List<String> userIdList = vo.getUserList().stream().map(GroupInvitationUser::getUserId).collect(Collectors.toList());
        page.put("userIdList", userIdList);

        // The tag filter is applied only when behaviorTagList is non-null; an empty list is still
        // put, as an empty id list.
        if (behaviorTagList != null) {
            List<String> tagIdList = behaviorTagList.stream().map(GroupInvitationBehaviorTag::getTagId).collect(Collectors.toList());
            page.put("behaviorTagIdList", tagIdList);
        }

        try {
            if (StringUtils.isNotBlank(startCreateDate)) {
                // Dates are whole days, so the start gets 00:00:00 and the end 23:59:59, and both
                // become epoch seconds; a range from day D to day D covers all of D.
                Date start = DateUtil.parseTime(startCreateDate + " 00:00:00");
                long startCreateAt = start.getTime() / 1000;
                page.put("startCreateAt", startCreateAt);
            }
            if (StringUtils.isNotBlank(endCreateDate)) {
                Date end = DateUtil.parseTime(endCreateDate + " 23:59:59");
                long endCreateAt = end.getTime() / 1000;
                page.put("endCreateAt", endCreateAt);
            }
        } catch (Exception e) {
            // Any failure to parse either date becomes a validation error with a date-format
            // message.
            Shift.throwsIfInvalid(true, "添加日期格式有误");
        }

        List<WxCropCustomer> list = groupInvitationCustomerService.pageUserCutomerWithFollow(page);
        // Aborts the add when no customer matches the filters.
        Shift.throwsIfEmpty(list, "没有找到符合条件的客户");

        // 排序群
        List<String> chatIdList = vo.getGroupChatList().stream().map(GroupInvitationGroupChat::getGroupChatId).collect(Collectors.toList());
        // Loads the chosen chats from the database to get their current member counts.
        List<WxCropCustomerGroupChat> groupChatListDb = wxCropCustomerGroupChatService.selectList(JpaCriteria.builder().in("id", chatIdList.toArray()));
        Shift.throwsIfEmpty(groupChatListDb, "没有设置群");

        // 群ID与当前人数
        Map<String, Integer> chatQtyMap = Collects.of(groupChatListDb)
                .sorted(WxCropCustomerGroupChat::getQuantity)
                .toMap(GenericDomain::getId, WxCropCustomerGroupChat::getQuantity);
        // chatQtyMap is built after sorting the chats by current quantity, and the loop below
        // fills chats in the map's iteration order.
        List<GroupInvitationCustomer> customerList = new LinkedList<>();
        vo.setCustomerList(customerList);
        // Cap on members per chat; a chat at 200 receives no more assigned customers.
        int toplimit = 200;  // 群人数上限

        // Skips a customer id seen earlier in the result (for example, one followed by two
        // selected members); the first row's userId is kept.
        List<String> existsList = new ArrayList<>();
        for (WxCropCustomer cust : list) {
            String userId = cust.getUserId();
            String customerId = cust.getId();
            if (!existsList.contains(customerId)) {
                GroupInvitationCustomer gic = new GroupInvitationCustomer();
                gic.setCustomerId(customerId);
                gic.setUserId(userId);

                String groupChatId = null;
                // Takes the first chat below the cap and raises its count, so later customers see
                // the new total. For example, with A=198 then B=50, customers one and two go to A
                // (199, 200) and customer three goes to B.
                for (String chatId : chatQtyMap.keySet()) {
                    Integer quantity = chatQtyMap.get(chatId);
                    if (quantity < toplimit) {
                        chatQtyMap.put(chatId, quantity = quantity + 1);
                        groupChatId = chatId;
                        break;
                    }
                }

                // When every chat is at the cap, the whole add fails and nothing is saved.
                Shift.throwsIfBlank(groupChatId, "群人数已达上限（" + toplimit + "人），请重新分配群");
                gic.setGroupChatId(groupChatId);
                customerList.add(gic);
                existsList.add(customerId);
            }
        }
    }

    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");

        // Soft delete: the row stays but is marked deleted, which list and page filter out.
        int row = service.updateDelete(id);
        return responseByRows(row);
    }

    @PostMapping("/remindUserToSend")
    public RestResponse remindUserToSend(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");

        GroupInvitation invitation = service.selectById(id);
        // Passing true makes throwsIfInvalid throw, so a missing invitation stops the request
        // here; a blank welcome message also stops it.
        Shift.throwsIfInvalid(invitation == null, "入群邀请不存在");
        Shift.throwsIfBlank(invitation.getMessage(), "没有设置入群欢迎语");

        //查询入群客户
        List<GroupInvitationCustomer> inviteCustList = groupInvitationCustomerService.selectListJoinCustomerByInvitationId(id, GroupInvitationCustomerStatus.TO_BE_REMIND_USER_TO_SEND.value());
        // Only customers still in the to-be-reminded status are picked up, so calling again after
        // success finds nothing and throws.
        Shift.throwsIfEmpty(inviteCustList, "没有找到入群设置客户，或者已通知成员发送了");
        // 按成员、群二维码分组客户
        Map<String, String> wxUserIdMap = new HashMap<>();
        // Two levels: member wxUserId, then QR code path, then customers; wxUserIdMap keeps the
        // internal userId from the first customer seen for each wxUserId, for the status update at
        // the end.
        Map<String, Map<String, List<GroupInvitationCustomer>>> wxUserQrcodeCustMap = new HashMap<>();
        for (GroupInvitationCustomer inviteCust : inviteCustList) {
            String wxUserId = inviteCust.getWxUserId();
            String userId = inviteCust.getUserId();
            String chatQrcode = inviteCust.getGroupChatQrcode();

            Map<String, List<GroupInvitationCustomer>> qrcodeCustMap;
            if (!wxUserQrcodeCustMap.containsKey(wxUserId)) {
                qrcodeCustMap = new HashMap<>();
                wxUserQrcodeCustMap.put(wxUserId, qrcodeCustMap);

                wxUserIdMap.put(wxUserId, userId);
            }
            qrcodeCustMap = wxUserQrcodeCustMap.get(wxUserId);
            if (!qrcodeCustMap.containsKey(chatQrcode)) {
                List<GroupInvitationCustomer> list = new LinkedList<>();
                qrcodeCustMap.put(chatQrcode, list);
            }
            qrcodeCustMap.get(chatQrcode).add(inviteCust);
        }

        // 发送推送消息并修改数据状态
        CropApp cropApp = cropAppService.selectContact(getAppId());
        // Returns null without sending anything when no contact app is set up for the current app
        // id.
        if (cropApp == null) {
            return null;
        }
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        FileServer fileServer = fileServerService.ensure();
        // 群二维码对应的临时素材ID，同一二维码只上传一次
        Map<String, String> qrcodeMediaIdMap = new HashMap<>();
        Map<String, Integer> successQuantityMap = new HashMap<>();
        List<GroupInvitationCustomer> successUserCustList = new LinkedList<>();

        // 每个成员单独发送
        for (String wxUserId : wxUserQrcodeCustMap.keySet()) {
            // Counters cover all QR groups of one member, so the check after the inner loop judges
            // the member as a whole.
            int custQuantity = 0;
            int success = 0;
            Map<String, List<GroupInvitationCustomer>> qrcodeCustMap = wxUserQrcodeCustMap.get(wxUserId);
            for (String chatQrcode : qrcodeCustMap.keySet()) {
                List<GroupInvitationCustomer> userCustList = qrcodeCustMap.get(chatQrcode);
                // The chat id of the group's first customer names the uploaded file, on the basis
                // that one QR code belongs to one chat.
                String chatId = userCustList.get(0).getGroupChatId();
                String fileName = chatId;

                custQuantity = custQuantity + userCustList.size();

                SendMessageTemplateRequest templateRequest = new SendMessageTemplateRequest();
                templateRequest.setSender(wxUserId);
                // Each request goes from one member to a list of external customer ids, the
                // customers in this member-and-QR group.
                templateRequest.setChatType("single");
                for (GroupInvitationCustomer userCust : userCustList) {
                    templateRequest.getExternalUserIdList().add(userCust.getWxCustomerId());
                }
                // 文本
                SendMessage.Text text = new SendMessage.Text();
                text.setContent(invitation.getMessage());
                templateRequest.setText(text);

                if (!qrcodeMediaIdMap.containsKey(chatQrcode)) {
                    // The temporary media is uploaded once per QR path and reused for other
                    // members who share that code; the file is fetched from the file server host
                    // plus the stored path.
                    String mediaId = materialService.uploadTemporaryMedia(accessToken, "image", fileName, chatId, fileServer.getHost() + chatQrcode);
                    qrcodeMediaIdMap.put(chatQrcode, mediaId);
                }
                String mediaId = qrcodeMediaIdMap.get(chatQrcode);
                // 图片
                SendMessage.Image image = new SendMessage.Image();
                image.setMediaId(mediaId);
                String fileUrl = fileServer.getHost() + chatQrcode;
                // The picture URL comes from a separate image upload that runs for every group,
                // because it is not cached like the media id.
                String imageUrl = wechatCronHelper.uploadImage(accessToken, fileName, fileUrl);
                image.setPicUrl(imageUrl);

                templateRequest.setImage(image);

                // 发送群发
                SendMessageTemplateResponse response = wechatCronHelper.sendMessageTemplate(accessToken, templateRequest);
                // If the whole request fails, the group's customers keep their old status and are
                // picked up by the next remind call. On success, only the ids in failList are left
                // out.
                if (response.isSuccess()) {
                    List<String> failList = response.getFailList();

                    for (GroupInvitationCustomer userCust : userCustList) {
                        String wxCustomerId = userCust.getWxCustomerId();
                        if (!failList.contains(wxCustomerId)) {
                            userCust.setStatus(GroupInvitationCustomerStatus.WAIT_USER_TO_SEND.value());
                            userCust.setMessageId(response.getMessageId());
                            successUserCustList.add(userCust);

                            success++;
                        }
                    }
                }
            }

            // A member is marked waiting-to-send only if every one of their customers succeeded;
            // for example, 4 of 5 succeeding leaves the member unchanged.
            if (custQuantity > 0 && success == custQuantity) {
                successQuantityMap.put(wxUserIdMap.get(wxUserId), GroupInvitationUserStatus.WAIT_SEND.value());
            }
        }

        // Saves the customer status changes and the member status changes together after all sends
        // are done.
        service.updateAfterRemindingUserToSend(invitation, successUserCustList, successQuantityMap);
        return RestResponse.success("发送成功");
    }
}
