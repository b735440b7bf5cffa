/*
 * Pulls a batch of archived chat records from the Finance SDK, decrypts each one with an RSA
 * private key passed in as bytes, and saves the results. getConversationContent drives the whole
 * path: it fetches and decrypts records and builds message rows through fromJson. In memory maps
 * it derives each conversation's latest message, one cover row per viewer and the last send time
 * for each user–customer pair. It then writes these rows, downloads and uploads media, and passes
 * the message list to ConversationMessageTask and the follow-user service. The static sdk handle
 * is shared by every instance and replaced by init at the start of each pull, so concurrent pulls
 * share one handle.
 */
package com.cyvedex.wxscrm.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.JpaCriteria;
import com.tencent.wework.Finance;
import com.tencent.wework.util.ConversationPersistenceUtil;
import com.tencent.wework.util.RSAEncrypt;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.MD5Util;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropConversation;
import com.cyvedex.wxscrm.domain.CropConversationConfig;
import com.cyvedex.wxscrm.domain.CropConversationCover;
import com.cyvedex.wxscrm.domain.CropConversationMessage;
import com.cyvedex.wxscrm.model.chat.ChatModel;
import com.cyvedex.wxscrm.persistence.CropConversationMessageMapper;
import com.cyvedex.wxscrm.task.ConversationMessageTask;

import java.io.File;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConversationContentService extends CrudService<CropConversationMessage> {
    private static final Logger log = LoggerFactory.getLogger(ConversationContentService.class);

    /**
     * Native SDK handle; zero means none has been created yet, which init checks before destroying
     * the old one.
     */
    private static long sdk;
    /**
     * Per-call fetch timeout in milliseconds: 10 * 60 * 1000 = 600000, ten minutes.
     */
    private static long timeout = 10 * 60 * 1000;

    @Autowired
    private CropConversationService conversationService;
    @Autowired
    private CropConversationCoverService coverService;
    @Autowired
    private CropConversationMessageMapper mapper;
    @Autowired
    private WxCropUserService userService;
    @Autowired
    private WxCropCustomerService customerService;
    @Autowired
    private FileServerService fileServerService;
    @Autowired
    private CropConversationConfigService conversationConfigService;
    @Autowired
    private WxCropCustomerGroupChatService groupService;
    @Autowired
    private WxCropCustomerFollowUserService customerFollowUserService;
    @Autowired
    private ConversationMessageTask messageTask;

    /**
     * A second logger for the same class; the media download loop logs through it while the rest
     * of the code uses log.
     */
    private static Logger logger = LoggerFactory.getLogger(ConversationContentService.class);

    /**
     * Destroys any previous handle before creating and initialising a new one with the corp id and
     * secret, so each call leaves one live handle in sdk. Because the field is static, this
     * replaces the handle for every instance.
     */
    public static void init(CropApp cropApp) {
        if (sdk != 0) {
            Finance.DestroySdk(sdk);
        }
        sdk = Finance.NewSdk();
        Finance.Init(sdk, cropApp.getCropId(), cropApp.getSecret());
    }

    /**
     * Runs a pull from seq 0 with limit 100 and a 1024-byte key buffer. The instance is built with
     * new, outside Spring, so none of the autowired services are injected.
     */
    public static void main(String[] args) {

        CropApp cropApp1 = new CropApp();
        cropApp1.setCropId("YOUR_CORP_ID");
        cropApp1.setSecret("YOUR_SECRET");

        byte[] fileBytes = new byte[1024];

        ConversationContentService service = new ConversationContentService();
        service.getConversationContent(0, 100L, cropApp1, fileBytes);
    }


    /**
     * seq is the position after which records are fetched, limit caps the batch, and fileBytes
     * holds the RSA private key for each record's random key. Conversations are replaced and
     * covers are only added when new. Messages are inserted, then image, emotion and voice media
     * are uploaded and their rows updated.
     */
    public void getConversationContent(long seq, long limit, CropApp cropApp, byte[] fileBytes) {
        init(cropApp);
        // The slice receives the raw JSON response and must be freed on both the error path and
        // the success path.
        long slice = Finance.NewSlice();
        log.error("开始拉取消息：初始seq:{},sdk:{},slice:{}", seq, sdk, slice);
        long ret = Finance.GetChatData(sdk, seq, limit, "", "", timeout, slice);
        // Frees the slice when the fetch returns a non-zero code, before the condition check
        // below.
        if (ret != 0) {
            Finance.FreeSlice(slice);
        }
        Checker.checkCondition(ret != 0, "获取会话记录数据失败");

        // 数据库同步保存
        String appId = cropApp.getAppId();
        String sdkResponse = Finance.GetContentFromSlice(slice);
        // The content is copied out as a String first, so the slice can be freed before parsing.
        Finance.FreeSlice(slice);
        String cropId = cropApp.getCropId();
        log.error("cropId：{}，name：{}", cropId, cropApp.getName());
        log.error("sdkResponse：{}", sdkResponse);

        JSONArray chatData = JSON.parseObject(sdkResponse).getJSONArray("chatdata");
        // A missing or empty chatdata array ends the pull with nothing written.
        if (chatData == null || chatData.size() == 0) {
            return;
        }

        List<CropConversationMessage> messageList = new ArrayList<>(chatData.size());
        Map<String, CropConversationCover> coverParamMap = new HashMap<>(); // 仅用于本次数据库入库，不用于其他地方
        Map<String, CropConversation> conversationParamMap = new HashMap<>(); // 仅用于本次数据库入库，不用于其他地方

        // Users and groups are loaded once for the app. Customers are looked up lazily and cached
        // in customerMap, because only single-chat peers need them.
        Map<String, WxCropUser> userMap = userService.selectMapGroupByWxUserId(appId);
        Map<String, WxCropCustomer> customerMap = new HashMap<>();
        Map<String, WxCropCustomerGroupChat> groupMap = groupService.selectMapGroupByChatId(appId);
        // Keyed "wxUserId,customerId". A later message in the batch overwrites the time, so the
        // last one in batch order wins.
        Map<String, Date> userLastSendTimeMap = new HashMap<>();

        // One decrypt slice is reused for every record and freed once after the loop.
        long newSlice = Finance.NewSlice();
        for (int i = 0; i < chatData.size(); i++) {
            JSONObject jsonObject = chatData.getJSONObject(i);
            long localSeq = jsonObject.getLong("seq");
            // 解密失败的消息跳过
            String encryptRandomKey = decryptContent(fileBytes, jsonObject.getString("encrypt_random_key"));
            // decryptContent returns "" on any failure, so a blank value means this record's key
            // could not be decrypted.
            if (StringUtil.isBlank(encryptRandomKey)) {
                continue;
            }
            int code = Finance.DecryptData(sdk, encryptRandomKey, jsonObject.getString("encrypt_chat_msg"), newSlice);
            if (code != 0) {
                continue;
            }
            String msg = Finance.GetContentFromSlice(newSlice);
            log.error("获取会话记录数据 seq：{}", localSeq);
            ChatModel chatModel = JSON.parseObject(msg).toJavaObject(ChatModel.class);

            // switch 类型的消息不处理
            if (StringUtil.equals(chatModel.getAction(), "switch")) {
                continue;
            }

            // 普通有效的消息
            CropConversationMessage conversationMessage = fromJson(chatModel, cropId, localSeq);
            // fromUserType
            String fromUserId = conversationMessage.getFrom();
            // A sender counts as internal only if its id is in the app's user map; every other id,
            // including unknown ones, is external.
            boolean fromUserIsInternal = userMap.containsKey(fromUserId);
            conversationMessage.setFromUserType(fromUserIsInternal ? "internal" : "external");

            messageList.add(conversationMessage);

            String[] userIdArray = chatModel.getTolist();
            // 一、记录用户-客户的最后一次互动时间
            // 1、发送人是内部人
            // 2、会话类型是单聊
            if (fromUserIsInternal && StringUtil.equals(conversationMessage.getConversationType(), "single")) {
                String wxUserId = fromUserId;
                // In a single chat the first tolist entry is the peer, used here as the customer's
                // external user id.
                String wxCustomerId = userIdArray[0];
                WxCropCustomer customer = customerMap.get(wxCustomerId);
                if (customer == null) {
                    // A cache miss queries by app id and external user id. A null result is not
                    // cached, so an unknown id is queried again for each message.
                    customer = customerService.select(JpaCriteria.builder().eq("appId", appId).eq("externalUserId", wxCustomerId));
                    if (customer != null) {
                        customerMap.put(wxCustomerId, customer);
                    }
                }

                if (customer != null) {
                    String customerId = customer.getId();
                    Date lastSendTime = conversationMessage.getMessageTime();
                    // For example, user u1 sending twice to customer c9 leaves "u1,c9" mapped to
                    // the second message's time.
                    userLastSendTimeMap.put(wxUserId + "," + customerId, lastSendTime);
                }
            }


            // 二、更新会话的最后一条消息及时间
            String conversationId = conversationMessage.getConversationId();
            // Keeps one row per conversation holding the text and time of the latest message seen
            // in this batch.
            CropConversation conversationParam = conversationParamMap.get(conversationId);
            if (conversationParam == null) {
                conversationParam = new CropConversation();
                conversationParam.setId(conversationId);
                conversationParam.setType(conversationMessage.getConversationType());
                String messageType = conversationMessage.getMessageType();
                String messageContent = conversationMessage.getContent();
                conversationParam.setLastMessage(parseLastMessageShowText(messageType, messageContent));
                conversationParam.setLastMessageTime(conversationMessage.getMessageTime());
                conversationParamMap.put(conversationId, conversationParam);
            } else {
                // 判断时间先后
                Date lastMessageTime = conversationParam.getLastMessageTime();
                // The test is strictly after, so of two messages with equal times the one met
                // first stays as the last message.
                if (conversationMessage.getMessageTime().after(lastMessageTime)) {
                    String messageType = conversationMessage.getMessageType();
                    String messageContent = conversationMessage.getContent();
                    conversationParam.setLastMessage(parseLastMessageShowText(messageType, messageContent));
                    conversationParam.setLastMessageTime(conversationMessage.getMessageTime());
                    conversationParamMap.put(conversationId, conversationParam);
                }
            }

            // 三、为发送人生成会话封面（同一发送人同一会话只生成一次）
            if (userIdArray != null && userIdArray.length > 0) {
                for (String userId : userIdArray) {
                    // The key is sender plus conversation id and does not include the loop's
                    // userId, so only the first recipient becomes otherUserId; later ones find the
                    // key already present. For example, sender s in room r with tolist [a,b]
                    // yields one cover with otherUserId a.
                    String key = conversationMessage.getFrom() + conversationId;
                    if (!coverParamMap.containsKey(key)) {
                        CropConversationCover cover = new CropConversationCover();
                        cover.setConversationId(conversationId);
                        cover.setId(SequenceUtil.createUuid());
                        cover.setOtherUserId(userId);
                        cover.setViewUserId(conversationMessage.getFrom());
                        cover.setCropId(cropId);

                        if (StringUtil.equals(conversationMessage.getConversationType(), "group")) {
                            // 群聊
                            cover.setOtherUserType("group");
                            // The group name comes from the preloaded map keyed by chat id, which
                            // matches the room id used as the conversation id; with no match the
                            // name is left unset.
                            WxCropCustomerGroupChat groupChat = groupMap.get(conversationId);
                            if (groupChat != null) {
                                cover.setName(groupChat.getName());
                            }
                        } else {
                            // 私聊
                            String toUserId = chatModel.getTolist()[0];
                            boolean internal = userMap.containsKey(toUserId);
                            cover.setOtherUserType(internal ? "internal" : "external");

                            if (internal) {
                                // The user is present because containsKey was true just above.
                                WxCropUser user = userMap.get(toUserId);
                                cover.setCover(user.getAvatar());
                                cover.setName(user.getName());
                            } else {
                                WxCropCustomer customer = customerMap.get(toUserId);
                                if (customer == null) {
                                    customer = customerService.select(JpaCriteria.builder().eq("appId", appId).eq("externalUserId", toUserId));
                                    if (customer != null) {
                                        customerMap.put(toUserId, customer);
                                    }
                                }

                                if (customer != null) {
                                    cover.setCover(customer.getAvatar());
                                    cover.setName(customer.getName());
                                }
                            }
                        }

                        coverParamMap.put(key, cover);
                    }
                }
            }
        }


        Finance.FreeSlice(newSlice);

        int index = 0;
        // Collects the conversation ids touched in this batch.
        String[] idArray = new String[conversationParamMap.entrySet().size()];
        for (Map.Entry<String, CropConversation> entry : conversationParamMap.entrySet()) {
            idArray[index++] = entry.getKey();
        }
        // 替换已有的会话记录
        if (!StringUtil.areAllBlank(idArray)) {
            conversationService.delete(JpaCriteria.builder().in("id", (Object[]) idArray));
            conversationService.insertBatch(new ArrayList<>(conversationParamMap.values()));
        }

        // 处理会话封面
        Map<String, CropConversationCover> coverMap = coverService.selectMapByCropIdGroupByConversationId(cropId);
        List<CropConversationCover> newCoverList = new ArrayList<>();
        for (Map.Entry<String, CropConversationCover> entry : coverParamMap.entrySet()) {
            CropConversationCover cover = entry.getValue();
            if (!coverMap.containsKey(cover.getConversationId() + cover.getViewUserId())) {
                newCoverList.add(cover);
            }
        }

        // 处理群聊名称
        for (Map.Entry<String, WxCropCustomerGroupChat> entry : groupMap.entrySet()) {
            String groupName = entry.getValue().getName();
            if (StringUtil.isNotBlank(groupName)) {
                String conversationId = entry.getKey();
                coverService.updateGroupName(conversationId, groupName);
            }
        }

        if (Checker.listNotEmpty(newCoverList)) {
            coverService.insertBatch(newCoverList);
        }

        // 保存聊天记录
        insertBatch(messageList);

        // 下载文件
        FileServer fileServer = fileServerService.ensure();
        CropConversationConfig config = conversationConfigService.ensure();

        // Only image, emotion and voice media are downloaded here. File and video messages keep
        // just their sdk file id and md5 (a file also its fileInfo).
        for (CropConversationMessage message : messageList) {
            String messageType = message.getMessageType();
            if (StringUtil.in(messageType, "image", "emotion")) {
                logger.error("下载会话图片/表情...");
                String sdkFileId = message.getFileId();
                // A random 24-character name keeps files apart in the shared temp dir. The path is
                // the configured dir concatenated with the name, with no separator added.
                String fileName = SequenceUtil.createRandomUpperCaseLetterAndNumberSequence(24) + ".jpg";
                String filePath = config.getTempFileDir() + fileName;
                ConversationPersistenceUtil.downloadFile(sdkFileId, filePath, cropApp);
                File file = new File(filePath);
                String fileUrl;
                // On upload failure the temp file is removed and the exception rethrown, which
                // skips the remaining downloads and every step after the loop.
                try {
                    fileUrl = FileUploadUtil.upload2Cos(file, "conversation-file/" + message.getConversationId(), fileName, fileServer);
                } catch (RuntimeException e) {
                    file.delete();
                    throw e;
                }
                logger.error(fileName + "下载成功");

                CropConversationMessage param = new CropConversationMessage();
                param.setId(message.getId());
                param.setFileUrl(fileUrl);
                param.setServerId(fileServer.getId());
                // The size is read before the temp file is deleted on the next line; after
                // deletion length() would report 0.
                param.setFileInfo("{\"size:\": " + file.length() + "}");
                file.delete();

                // The selective update touches only the URL, server id and fileInfo set on this
                // fresh object.
                updateSelective(param);
            } else if (StringUtil.equals(messageType, "voice")) {
                logger.error("下载会话音频...");
                String sdkFileId = message.getFileId();
                // Same flow as the image branch, with an .mp3 name.
                String fileName = SequenceUtil.createRandomUpperCaseLetterAndNumberSequence(24) + ".mp3";
                String filePath = config.getTempFileDir() + fileName;
                ConversationPersistenceUtil.downloadFile(sdkFileId, filePath, cropApp);
                File file = new File(filePath);
                String fileUrl;
                try {
                    fileUrl = FileUploadUtil.upload2Cos(file, "conversation-file/" + message.getConversationId(), fileName, fileServer);
                } catch (RuntimeException e) {
                    file.delete();
                    throw e;
                }
                logger.error(fileName + "下载成功");

                CropConversationMessage param = new CropConversationMessage();
                param.setId(message.getId());
                param.setFileUrl(fileUrl);
                param.setServerId(fileServer.getId());
                param.setFileInfo("{\"size:\": " + file.length() + "}");
                file.delete();

                updateSelective(param);
            }
        }

        // 保存敏感消息及客户收到单聊消息的时间
        messageTask.saveSensitiveMessage(messageList, cropApp.getAppId());
        messageTask.saveCustomerReceiveSingleMessageTime(messageList, cropApp.getAppId());

        // 更新用户和客户的最后会话时间
        customerFollowUserService.updateLastFollowTimeByConversationAsync(userLastSendTimeMap);
    }

    /**
     * Maps a decrypted ChatModel to a message row; the msgid becomes the row id and seq is stored
     * as the record's sequence.
     */
    private CropConversationMessage fromJson(ChatModel chatModel, String cropId, long seq) {
        CropConversationMessage conversationMessage = new CropConversationMessage();
        conversationMessage.setAction(chatModel.getAction());
        conversationMessage.setContent(parseMessageContent(chatModel));
        // A room id marks a group chat, and the room id itself is the conversation id.
        if (StringUtil.isNotBlank(chatModel.getRoomid())) {
            conversationMessage.setConversationType("group");
            conversationMessage.setConversationId(chatModel.getRoomid());
        } else {
            conversationMessage.setConversationType("single");

            // Sorting the two ids before hashing gives both directions the same id. A message from
            // b to a sorts to a, b and hashes "ab", the same as a message from a to b.
            List<String> userIdList = new ArrayList<>(2);
            userIdList.add(chatModel.getFrom());
            userIdList.add(chatModel.getTolist()[0]);
            Collections.sort(userIdList);

            String conversationId = MD5Util.MD5Encode(userIdList.get(0) + userIdList.get(1), "UTF-8");
            conversationMessage.setConversationId(conversationId);
        }
        conversationMessage.setCropId(cropId);
        conversationMessage.setFrom(chatModel.getFrom());
        conversationMessage.setId(chatModel.getMsgid());
        // msgtime is used as epoch milliseconds, both for the Date and for the raw stamp below.
        conversationMessage.setMessageTime(new Date(chatModel.getMsgtime()));
        String messageType = chatModel.getMsgtype();
        conversationMessage.setMessageType(chatModel.getMsgtype());
        // Only these five types carry an sdk file id and md5, and the parse helpers assume one of
        // them.
        if (StringUtil.in(messageType, "image", "emotion", "file", "video", "voice")) {
            String sdkFileId = parseSdkFileId(chatModel);
            conversationMessage.setFileId(sdkFileId);

            String sdkFileMd5 = parseSdkFileMd5(chatModel);
            log.error("文件md5：" + sdkFileMd5);
            conversationMessage.setFileMd5(sdkFileMd5);
        }
        if (StringUtil.equals(messageType, "file")) {
            // The file's name, extension and size; download-file names the fetched file by its extension.
            conversationMessage.setFileInfo(JSON.toJSONString(chatModel.getFile()));
        }
        conversationMessage.setMessageStamp(chatModel.getMsgtime());
        conversationMessage.setRoomId(chatModel.getRoomid());
        conversationMessage.setSequence(seq);
        if (chatModel.getTolist() != null) {
            // An empty tolist is stored as null rather than "[]"; a null tolist leaves the field
            // unset.
            conversationMessage.setToList(chatModel.getTolist().length == 0 ? null : JSON.toJSONString(chatModel.getTolist()));
        }
        return conversationMessage;
    }

    /**
     * The private key is parsed from fileBytes on every call. The random key is Base64-decoded,
     * RSA-decrypted and turned into a String with the platform default charset. Any exception is
     * logged and yields "", which the caller treats as a skip.
     */
    private static String decryptContent(byte[] fileBytes, String encryptRandomKey) {
        try {
            RSAPrivateKey privateKey = RSAEncrypt.loadPrivateKeyByStr(RSAEncrypt.loadPrivateKeyByFile(fileBytes));
            Base64 base64 = new Base64();
            byte[] res = RSAEncrypt.decrypt(privateKey, base64.decode(encryptRandomKey));
            return new String(res);
        } catch (Exception e) {
            log.info("解密失败，{}", e);
            return "";
        }
    }

    /**
     * Builds the preview text for a conversation's last message. Text over 16 characters is cut to
     * its first 14 plus "...", so 20 characters become 17, while exactly 16 stay whole. Other
     * types map to fixed labels, and unknown types map to the catch-all label.
     */
    private String parseLastMessageShowText(String messageType, String messageContent) {
        if (StringUtil.equals(messageType, "text")) {
            if (messageContent.length() > 16) {
                return messageContent.substring(0, 14) + "...";
            }
            return messageContent;
        } else if (StringUtil.equals(messageType, "image")) {
            return "[图片]";
        } else if (StringUtil.equals(messageType, "revoke")) {
            return "撤回了一条消息";
        } else if (StringUtil.equals(messageType, "agree")) {
            return "同意了存档会话内容";
        } else if (StringUtil.equals(messageType, "disagree")) {
            return "拒绝了存档会话内容";
        } else if (StringUtil.equals(messageType, "video")) {
            return "[视频]";
        } else if (StringUtil.equals(messageType, "card")) {
            return "[名片]";
        } else if (StringUtil.equals(messageType, "location")) {
            return "[位置]";
        } else if (StringUtil.equals(messageType, "emotion")) {
            return "[表情]";
        } else if (StringUtil.equals(messageType, "file")) {
            return "[文件]";
        } else if (StringUtil.equals(messageType, "link")) {
            return "[链接]";
        } else if (StringUtil.equals(messageType, "weapp")) {
            return "[小程序]";
        } else if (StringUtil.equals(messageType, "chatrecord")) {
            return "[聊天记录]";
        }
        return "[其他消息]";
    }

    /**
     * Uses the same labels as the preview, except that text is returned in full; the result is the
     * stored message content.
     */
    private String parseMessageContent(ChatModel chatModel) {
        String messageType = chatModel.getMsgtype();
        if (StringUtil.equals(messageType, "text")) {
            return chatModel.getText().getContent();
        } else if (StringUtil.equals(messageType, "image")) {
            return "[图片]";
        } else if (StringUtil.equals(messageType, "revoke")) {
            return "撤回了一条消息";
        } else if (StringUtil.equals(messageType, "agree")) {
            return "同意了存档会话内容";
        } else if (StringUtil.equals(messageType, "disagree")) {
            return "拒绝了存档会话内容";
        } else if (StringUtil.equals(messageType, "video")) {
            return "[视频]";
        } else if (StringUtil.equals(messageType, "card")) {
            return "[名片]";
        } else if (StringUtil.equals(messageType, "location")) {
            return "[位置]";
        } else if (StringUtil.equals(messageType, "emotion")) {
            return "[表情]";
        } else if (StringUtil.equals(messageType, "file")) {
            return "[文件]";
        } else if (StringUtil.equals(messageType, "link")) {
            return "[链接]";
        } else if (StringUtil.equals(messageType, "weapp")) {
            return "[小程序]";
        } else if (StringUtil.equals(messageType, "chatrecord")) {
            return "[聊天记录]";
        }
        return "[其他消息]";
    }

    /**
     * Any type other than image, emotion, voice or video is read as a file, so calling this for
     * another type reads the file part.
     */
    private String parseSdkFileId(ChatModel chatModel) {
        String messageType = chatModel.getMsgtype();
        if (StringUtil.equals(messageType, "image")) {
            return chatModel.getImage().getSdkfileid();
        } else if (StringUtil.equals(messageType, "emotion")) {
            return chatModel.getEmotion().getSdkFileId();
        } else if (StringUtil.equals(messageType, "voice")) {
            return chatModel.getVoice().getSdkFileId();
        } else if (StringUtil.equals(messageType, "video")) {
            return chatModel.getVideo().getSdkFileId();
        } else {
            return chatModel.getFile().getSdkFileId();
        }
    }

    /**
     * Uses the same type dispatch as parseSdkFileId but returns the md5.
     */
    private String parseSdkFileMd5(ChatModel chatModel) {
        String messageType = chatModel.getMsgtype();
        if (StringUtil.equals(messageType, "image")) {
            return chatModel.getImage().getMd5sum();
        } else if (StringUtil.equals(messageType, "emotion")) {
            return chatModel.getEmotion().getMd5sum();
        } else if (StringUtil.equals(messageType, "voice")) {
            return chatModel.getVoice().getMd5sum();
        } else if (StringUtil.equals(messageType, "video")) {
            return chatModel.getVideo().getMd5sum();
        } else {
            return chatModel.getFile().getMd5sum();
        }
    }

    /**
     * Gives CrudService this service's message mapper, which the insertBatch and updateSelective
     * calls above use.
     */
    @Override
    public CrudMapper<CropConversationMessage> getMapper() {
        return mapper;
    }
}
