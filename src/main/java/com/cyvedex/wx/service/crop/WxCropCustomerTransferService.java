package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropCustomerTransfer;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTransferMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;

/**
 * Hand-overs of a customer (resourceType "customer", resourceId the external id) or a customer group chat
 * ("chat", the chat id) from one member to another: "allocating" until the host confirms, then "success"
 * or "failure".
 */
@Service
public class WxCropCustomerTransferService extends BaseService<WxCropCustomerTransfer> {

    public static final String STATUS_ALLOCATING = "allocating";
    public static final String STATUS_SUCCESS = "success";

    @Autowired
    private WxCropCustomerTransferMapper mapper;
    @Autowired
    private WxCropCustomerGroupChatService groupChatService;

    @Override
    public CrudMapper<WxCropCustomerTransfer> getMapper() {
        return mapper;
    }

    /** A new hand-over of the resource from the member, not yet saved. */
    public WxCropCustomerTransfer create(String originalUserId, String resourceId, String resourceType,
                                         String resourceName, String transferMessage) {
        WxCropCustomerTransfer transfer = new WxCropCustomerTransfer();
        transfer.setId(GuidGenerator.generate());
        transfer.setAppId(getAppId());
        transfer.setOriginalUserId(originalUserId);
        transfer.setResourceId(resourceId);
        transfer.setResourceType(resourceType);
        transfer.setResourceName(resourceName);
        transfer.setTransferMessage(transferMessage);
        transfer.setCreateTime(new Date());
        transfer.setIsDeleted(false);
        return transfer;
    }

    /** The hand-over of this customer to this member still waiting for the host, or null. */
    public WxCropCustomerTransfer selectAllocatingCustomer(String aimsUserId, String externalUserId) {
        return mapper.select(JpaCriteria.builder().eq("aimsUserId", aimsUserId).eq("resourceId", externalUserId)
                .eq("status", STATUS_ALLOCATING).orderBy("createTime DESC"));
    }

    /** Marks the hand-over done. */
    public void updateTransferCustomer(WxCropCustomerTransfer transfer) {
        updateStatusById(STATUS_SUCCESS, transfer.getId());
    }

    public void updateStatusById(String status, String id) {
        mapper.updateSelective(JpaCriteria.builder().set("status", status).set("updateTime", new Date()).eq("id", id));
    }

    /** Marks the waiting hand-overs of the group chat done when the chat's owner is now their target member. */
    public void updateAllocatingChat(String chatId) {
        WxCropCustomerGroupChat chat = groupChatService.selectByChatId(chatId);
        if (chat == null || chat.getOwner() == null) {
            return;
        }
        mapper.updateSelective(JpaCriteria.builder().set("status", STATUS_SUCCESS).set("updateTime", new Date())
                .eq("resourceId", chatId).eq("aimsUserId", chat.getOwner()).eq("status", STATUS_ALLOCATING));
    }
}
