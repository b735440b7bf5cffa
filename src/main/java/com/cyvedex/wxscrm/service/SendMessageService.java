/*
 * Turns one stored Material into the matching attachment of a WeChat SendMessage request, choosing
 * text, image, link or miniprogram by the material's type. Image and link pictures are addressed
 * by prefixing the material's stored path with the host of the current file server. Media ids come
 * from GroupChatSendMessageItemService.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessage;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.Program;
import com.cyvedex.wxscrm.enums.MaterialType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SendMessageService {
    private static final Logger log = LoggerFactory.getLogger(SendMessageService.class);

    @Autowired
    private ProgramService programService;

    @Autowired
    private GroupChatSendMessageItemService groupChatSendMessageItemService;

    @Autowired
    private FileServerService fileServerService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    private static final String CUSTOMER_WORD = "<客户昵称>";

    private static final String USER_WORD = "<成员昵称>";

    /**
     * Fills and returns the same request object it was given. A blank type, or one matching none
     * of the four MaterialType values, adds no attachment, and only the additional message is set
     * if there is one.
     */
    public SendMessage transToRequest(String accessToken, Material item,
            SendMessage sendMessageRequest) {
        // 按素材类型组装消息
        if (StringUtils.isNotBlank(item.getType())) {
            if (StringUtils.equals(MaterialType.TEXT.value(), item.getType())) {
                SendMessage.Text text = new SendMessage.Text();
                text.setContent(item.getContent());
                sendMessageRequest.setText(text);
            } else if (StringUtils.equals(MaterialType.IMAGE.value(), item.getType())) {
                FileServer fileServer = fileServerService.ensure();
                SendMessage.Image image = new SendMessage.Image();
                String mediaId = groupChatSendMessageItemService.getMediaId(item);
                image.setMediaId(mediaId);
                log.error(
                        "===================图片类型的图没显示出来？ item.id -> {}，image -> {}",
                        item.getId(), fileServer.getHost() + item.getImageUrl());
                // The image carries both a media id and a picture URL, where the URL is the value
                // uploadImage returns for the file at host plus imageUrl using accessToken.
                String fileUrl = fileServer.getHost() + item.getImageUrl();
                String imageUrl = wechatCronHelper.uploadImage(accessToken, item.getFileName(),
                        fileUrl);
                image.setPicUrl(imageUrl);
                sendMessageRequest.setImage(image);
            } else if (StringUtils.equals(MaterialType.IMAGE_TEXT.value(), item.getType())) {
                FileServer fileServer = fileServerService.ensure();
                SendMessage.Link link = new SendMessage.Link();
                // Link cards reuse material fields, with the image path as picture, name as title,
                // link as target and content as description.
                link.setPicUrl(fileServer.getHost() + item.getImageUrl());
                link.setTitle(item.getName());
                link.setUrl(item.getLink());
                link.setDesc(item.getContent());
                sendMessageRequest.setLink(link);
            } else if (StringUtils.equals(MaterialType.PROGRAM.value(), item.getType())) {
                String mediaId = groupChatSendMessageItemService.getMediaId(item);
                Program program = programService.selectById(item.getProgramId());
                SendMessage.Miniprogram miniprogram = new SendMessage.Miniprogram();
                miniprogram.setTitle(item.getName());
                miniprogram.setPage(item.getLink());
                // When no Program row matches programId, the raw programId itself is used as the
                // miniprogram app id.
                miniprogram.setAppId(program != null ? program.getWxAppId() : item.getProgramId());
                miniprogram.setPicMediaId(mediaId);
                sendMessageRequest.setMiniprogram(miniprogram);
            }
        }
        // 有附加消息时, 用其覆盖文本信息
        if (StringUtils.isNotBlank(item.getMessage())) {
            SendMessage.Text text = new SendMessage.Text();
            text.setContent(item.getMessage());
            sendMessageRequest.setText(text);
        }
        return sendMessageRequest;
    }
}
