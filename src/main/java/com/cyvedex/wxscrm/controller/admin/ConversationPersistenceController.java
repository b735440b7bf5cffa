/*
 * Backs the admin pages for the conversation archive. It lists the internal users allowed in the
 * archive, either from the remote permit list or from locally stored config, and pages
 * conversations per user. It pages messages by time range and keyword, or by sequence number. It
 * also fetches a message's media file on demand. Remote calls use the app record with agent id
 * "-1" for the current appId. The download chain checks the message, downloads to a temp file,
 * uploads it, deletes the temp file and stores the url and server id on the message, so a second
 * download is refused. Two GET endpoints under /api/v1/conversation run the scheduler jobs
 * immediately.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.tencent.wework.util.ConversationPersistenceUtil;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateTime2;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.PositiveInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropConversationMessage;
import com.cyvedex.wxscrm.model.response.ConversationCoverResponse;
import com.cyvedex.wxscrm.model.response.ConversationMessageResponse;
import com.cyvedex.wxscrm.model.response.ConversationPermitUserResponse;
import com.cyvedex.wxscrm.scheduler.ConversationPersistenceScheduler;
import com.cyvedex.wxscrm.service.CropConversationConfigService;
import com.cyvedex.wxscrm.service.CropConversationCoverService;
import com.cyvedex.wxscrm.service.CropConversationMessageService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController("adminConversationPersistenceController")
public class ConversationPersistenceController extends SimpleController {
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private ConversationPersistenceScheduler conversationPersistenceScheduler;
    @Autowired
    private CropConversationCoverService conversationCoverService;

    @Autowired
    private CropConversationMessageService conversationMessageService;
    @Autowired
    private CropConversationConfigService conversationConfigService;
    @Autowired
    private FileServerService fileServerService;

    private static Logger logger = LoggerFactory.getLogger(ConversationPersistenceController.class);

    /**
     * 获取会话存档内部人员列表
     *
     */
    @GetMapping(value = "/api/admin/v1/conversation-persistence/permit-user-page")
    public RestResponse selectUserList(String name, HttpServletRequest request) {
        // Agent id "-1" selects the app record used for archive calls; the local list and the
        // download use the same lookup.
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(super.getAppId(), "-1");
        JSONObject permitUserListResponse = cropWxService.getPermitUserList(cropApp);
        logger.error("会话存档内部人员：{}", permitUserListResponse);
        JSONArray ids = permitUserListResponse.getJSONArray("ids");

        Page page = super.buildPage(request);
        // Only local user rows whose userId appears in the remote "ids" array and whose appId is
        // the current app make it into the page.
        page.in("userId", ids.toArray());
        page.eq("appId", getAppId());
        if (StringUtil.isNotBlank(name)) {
            page.like("name", name);
        }
        page.orderBy("userId ASC");
        List<ConversationPermitUserResponse> permitUserList = wxCropUserService.selectList(page, ConversationPermitUserResponse.class);
        page.setList(permitUserList);
        return RestResponse.success(page);
    }

    /**
     * 获取本地会话存档内部人员列表
     */
    @GetMapping(value = "/api/admin/v1/conversation-persistence/local-permit-user-page")
    public RestResponse selectLocalUserList(String name, HttpServletRequest request) {
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(super.getAppId(), "-1");
        String cropId = cropApp.getCropId();

        // Same query shape as the remote list, but the allowed ids come from locally stored config
        // keyed by the corp id, so no remote call is made.
        String[] userIdArray = conversationConfigService.selectLocalPermitUserIdArray(cropId);

        Page page = super.buildPage(request);
        page.in("userId", userIdArray);
        page.eq("appId", getAppId());
        if (StringUtil.isNotBlank(name)) {
            page.like("name", name);
        }
        page.orderBy("userId ASC");
        List<ConversationPermitUserResponse> permitUserList = wxCropUserService.selectList(page, ConversationPermitUserResponse.class);
        page.setList(permitUserList);
        return RestResponse.success(page);
    }

    /**
     * 获取会话列表
     *
     * @param userId           用户ID
     * @param name             姓名匹配
     * @param conversationType 会话类型
     * @return 分页结果
     */
    @GetMapping(value = "/api/admin/v1/conversation-persistence/page-by-user")
    public RestResponse selectConversationPage(
            @NotBlankAndLength(min = 1, max = 64, message = "用户非法") String userId,
            String name,
            String conversationType,
            HttpServletRequest request
    ) {
        Page page = super.buildPage(request);
        // Paging, name matching and type filtering are all delegated to the cover service, which
        // is handed the page.
        List<ConversationCoverResponse> coverList = conversationCoverService.selectPageForUser(userId, name, conversationType, page);
        page.setList(coverList);
        return RestResponse.success(page);
    }

    /**
     * 获取聊天记录分页
     *
     * @return 分页结果
     */
    @GetMapping(value = "/api/admin/v1/conversation-persistence/message-page")
    public RestResponse selectMessagePage(
            @NotBlankAndLength(min = 1, max = 64, message = "会话非法") String conversationId,
            String keyword,
            @RequestParam(name = "startTime", required = false) @DateTime2 String startTimeString,
            @RequestParam(name = "endTime", required = false) @DateTime2 String endTimeString,
            HttpServletRequest request
    ) throws ParseException {
        Page page = super.buildPage(request);

        String appId = super.getAppId();
        Date startTime = null;
        Date endTime = null;
        // Built per request because SimpleDateFormat holds mutable parse state; a blank bound
        // stays null and leaves that end of the range open.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (StringUtil.isNotBlank(startTimeString)) {
            startTime = formatter.parse(startTimeString);
        }
        if (StringUtil.isNotBlank(endTimeString)) {
            endTime = formatter.parse(endTimeString);
        }

        List<ConversationMessageResponse> list = conversationMessageService.selectPage(conversationId, appId, startTime, endTime, keyword, page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 根据序列获取聊天记录分页
     */
    @GetMapping(value = "/api/admin/v1/conversation-persistence/message-page-by-sequence")
    public RestResponse selectMessagePageBySequence(
            @NotBlankAndLength(min = 1, max = 64, message = "会话非法") String conversationId,
            @RequestParam(name = "sequence", required = false) @PositiveInteger(message = "序号非法", regardBlankAsDefaultValue = false) String sequenceString,
            HttpServletRequest request
    ) throws ParseException {
        Page page = super.buildPage(request);

        String appId = super.getAppId();

        // The string has already passed @PositiveInteger before it is parsed here.
        int sequence = Integer.parseInt(sequenceString);

        List<ConversationMessageResponse> list = conversationMessageService.selectPageBySequence(conversationId, appId, sequence, page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 下载资源
     */
    @GetMapping(value = "/api/admin/v1/conversation-persistence/download-file")
    public RestResponse downloadFile(
            @NotBlankAndLength(min = 1, max = 64, message = "聊天记录") String id
    ) {
        // The checks run in order: the message exists, its type carries media, it has no fileUrl
        // yet and it has a fileId; the fileUrl check is what stops a second download.
        CropConversationMessage message = conversationMessageService.selectById(id);
        Checker.checkCondition(message == null, "该记录不存在");
        String messageType = message.getMessageType();
        Checker.checkCondition(!StringUtil.in(messageType, "image", "emotion", "file", "video", "voice"), "该记录不含有文件");
        String fileUrl = message.getFileUrl();
        Checker.checkCondition(StringUtil.isNotBlank(fileUrl), "该记录文件已下载");
        String fileId = message.getFileId();
        Checker.checkCondition(StringUtil.isBlank(fileId), "该记录不含有文件");

        CropApp app = cropAppService.selectByAppIdAndAgentId(super.getAppId(), "-1");
        // images and voices named as the archive pull names them
        String fileExt = StringUtil.equals(messageType, "video") ? ".mp4" : StringUtil.equals(messageType, "voice") ? ".mp3" : ".jpg";
        if (StringUtil.equals(messageType, "file")) {
            // a file by its own extension, which the pull keeps in fileInfo (none on a row pulled without it)
            String ext = message.getFileInfo() == null ? null : JSON.parseObject(message.getFileInfo()).getString("fileext");
            // For example, a fileext of "pdf" gives ".pdf", and a blank or absent one gives no
            // extension.
            fileExt = StringUtil.isBlank(ext) ? "" : "." + ext;
        }
        String fileName = SequenceUtil.createRandomUpperCaseLetterAndNumberSequence(12) + fileExt;
        // The 12-character random name is appended directly to tempFileDir, so that directory
        // string must end with a path separator.
        String filePath = conversationConfigService.ensure().getTempFileDir() + fileName;
        ConversationPersistenceUtil.downloadFile(fileId, filePath, app);

        // 上传cos
        FileServer fileServer = fileServerService.ensure();
        File file = new File(filePath);
        String url;
        // The finally block deletes the temp file whether the upload succeeds or throws; after a
        // throw the message is not updated, so the download can be tried again.
        try {
            url = FileUploadUtil.upload2Cos(file, "conversation-file" + "/" + message.getConversationId(), fileName, fileServer);
        } finally {
            file.delete();
        }

        // The url and host are returned separately, and the caller combines them.
        Bootmap response = new Bootmap();
        response.put("url", url);
        response.put("host", fileServer.getHost());

        // Only id, fileUrl and serverId are set on the update parameter, so the selective update
        // leaves the rest of the message row as stored.
        CropConversationMessage param = new CropConversationMessage();
        param.setId(id);
        param.setFileUrl(url);
        param.setServerId(fileServer.getId());
        conversationMessageService.updateSelective(param);

        return RestResponse.success(response);
    }

    @GetMapping(value = "/api/v1/conversation/task")
    public RestResponse task() {
        // Runs the archive persistence job synchronously inside this request.
        conversationPersistenceScheduler.persistentConversation();
        return RestResponse.success("success");

    }

    @GetMapping(value = "/api/v1/conversation/task2")
    public RestResponse task2() {
        // Runs the sensitive-message reminder job synchronously inside this request.
        conversationPersistenceScheduler.sendSensitiveMessageRemind();
        return RestResponse.success("success");
    }
}
