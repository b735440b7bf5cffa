/*
 * Manual GET triggers for jobs that otherwise run from schedulers, tasks or services: follow-up
 * summaries and notices, customer, group and conversation growth statistics, PPT-to-image
 * conversion, sharer sync, contact relationship back-fill, temporary media refresh, clue source
 * counts and behaviour tag refresh. Each endpoint delegates to one injected bean and mostly
 * answers "ok"; several pass the current app id from SimpleController.getAppId(). Three endpoints
 * set or clear the member identifiers held by WxcropSessionUtil. Date-range endpoints expand the
 * range with DateUtil.getDaysFromRange and run the daily job once per day.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.validation.constraints.DateDay;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.persistence.crop.CustomerUserContactRelationshipMapper;
import com.cyvedex.wx.scheduler.WxConversationGrowthScheduler;
import com.cyvedex.wx.scheduler.WxCropTemporaryMediaScheduler;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.CustomerUserContactRelationshipService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroductionPpt;
import com.cyvedex.wxscrm.domain.FriendCancel;
import com.cyvedex.wxscrm.scheduler.CustomerGrowthScheduler;
import com.cyvedex.wxscrm.scheduler.CustomerLifeCycleScheduler;
import com.cyvedex.wxscrm.scheduler.UserFollowScheduler;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CropBusinessCardIntroductionPptService;
import com.cyvedex.wxscrm.service.CropBusinessCardService;
import com.cyvedex.wxscrm.service.CropConversationGrowthService;
import com.cyvedex.wxscrm.service.CropCustomerGrowthByUserService;
import com.cyvedex.wxscrm.service.CropCustomerGrowthService;
import com.cyvedex.wxscrm.service.CropGroupGrowthService;
import com.cyvedex.wxscrm.service.FriendCancelService;
import com.cyvedex.wxscrm.service.UserSharerService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataByDayService;
import com.cyvedex.wxscrm.task.HighSeasPoolTask;
import com.cyvedex.wxscrm.task.Ppt2ImagesTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class ScrmTestController extends SimpleController {

    /**
     * Used only by the conversation-growth batch endpoint, which logs the expanded day list.
     */
    private static final Logger log = LoggerFactory.getLogger(ScrmTestController.class);

    @Autowired
    private CustomerGrowthScheduler customerGrowthScheduler;

    @Autowired
    private WxConversationGrowthScheduler conversationGrowthScheduler;

    @Autowired
    private UserFollowScheduler userFollowScheduler;

    @Autowired
    private CustomerLifeCycleScheduler customerLifeCycleScheduler;

    @Autowired
    private CropBusinessCardIntroductionPptService pptService;

    @Autowired
    private CropBusinessCardService businessCardService;

    @Autowired
    private FileServerService fileServerService;

    @Autowired
    private Ppt2ImagesTask pptTask;

    @Autowired
    private CropCustomerGrowthService customerGrowthService;

    @Autowired
    private CropCustomerGrowthByUserService customerGrowthByUserService;

    @Autowired
    private CropGroupGrowthService groupGrowthService;

    @Autowired
    private CropConversationGrowthService conversationGrowthService;

    @Autowired
    private UserSharerService userSharerService;

    @Autowired
    private CustomerUserContactRelationshipService customerUserContactRelationshipService;

    /**
     * The mapper is called directly for the conditional soft-delete update in
     * updateRelationshipByFriendCancel, while the service does the insert in
     * createRelationshipByFollowUser.
     */
    @Autowired
    private CustomerUserContactRelationshipMapper customerUserContactRelationshipMapper;

    @Autowired
    private FriendCancelService friendCancelService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private HighSeasPoolTask highSeasPoolTask;

    @Autowired
    private WxCropTemporaryMediaScheduler temporaryMediaScheduler;

    @Autowired
    private CustomerClueSourceDataByDayService sourceDataByDayService;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private BehaviorTagService behaviorTagService;

    /**
     * 触发用户跟进的每周汇总
     */
    @GetMapping("/api/v1/test/follow-user-weekly-summary")
    public RestResponse test1() {
        userFollowScheduler.weeklySummary();
        return RestResponse.success("ok");
    }

    /**
     * 触发每日跟进汇总
     */
    @GetMapping("/api/v1/test/createFollowDaily")
    public RestResponse createFollowDaily() {
        customerLifeCycleScheduler.createFollowDaily();
        return RestResponse.success("ok");
    }

    /**
     * 发送用户提醒通知
     */
    @GetMapping("/api/v1/test/sendUserNotice")
    public RestResponse sendUserNotice() {
        customerLifeCycleScheduler.sendUserNotice();
        return RestResponse.success("ok");
    }

    /**
     * 发送管理员提醒通知
     */
    @GetMapping("/api/v1/test/sendAdminNotice")
    public RestResponse sendAdminNotice() {
        customerLifeCycleScheduler.sendAdminNotice();
        return RestResponse.success("ok");
    }

    @GetMapping("/api/v1/test/setUserId")
    public RestResponse setUserId(String userId) {
        // Stores the given id as passed through WxcropSessionUtil; SellQrcodeController reads the
        // member id from that same utility.
        WxcropSessionUtil.setUserId(userId);
        return RestResponse.success("ok");
    }

    @GetMapping("/api/v1/test/setWxUserId")
    public RestResponse setWxUserId(String wxUserId) {
        WxcropSessionUtil.setWxUserId(wxUserId);
        return RestResponse.success("ok");
    }

    @GetMapping("/api/v1/test/removeUserIdAndWxUserId")
    public RestResponse removeUserIdAndWxUserId() {
        // Clears both identifiers set by the two endpoints above.
        WxcropSessionUtil.removeWxUserId();
        WxcropSessionUtil.removeUserId();
        return RestResponse.success("ok");
    }

    /***
     * 名片介绍ppt转换成图片
     */
    @GetMapping("/api/v1/test/convert2Images")
    public RestResponse convert2Images(@NotBlankAndLength String id) {
        // Loads the PPT record, then the file server named by its serverId, and hands both to the
        // conversion task.
        CropBusinessCardIntroductionPpt ppt = pptService.selectById(id);
        String serverId = ppt.getServerId();
        FileServer fileServer = fileServerService.selectById(serverId);
        pptTask.convert2Images(ppt, fileServer);
        return RestResponse.success("ok");
    }

    /**
     * 根据某个日期，手动重新统计该日期下的客户增量
     */
    @GetMapping("/api/v1/test/countBeforeTime")
    public RestResponse countBeforeTime(String day) {
        // Recounts customer growth for the given day under the caller's app id; day carries no
        // @DateDay check here, unlike the batch endpoints.
        customerGrowthService.countAndSaveByDay(day, super.getAppId());
        return RestResponse.success("ok");
    }

    /**
     * 根据某个日期，手动按成员重新统计该日期下的客户增量
     */
    @GetMapping("/api/v1/test/countUserCustomerGrowthBeforeTime")
    public RestResponse countUserCustomerGrowthBeforeTime(String day) {
        customerGrowthByUserService.countAndSaveByDayGroupByUser(day, super.getAppId());
        return RestResponse.success("ok");
    }

    /**
     * 统计指定日期的企微客户增量
     */
    @GetMapping("/api/v1/test/countCustomerGrowthBatch")
    public RestResponse countCustomerGrowthBatch(String day) {
        // Runs the scheduler's daily customer growth job for the given day; no app id is passed
        // from this controller.
        customerGrowthScheduler.saveDailyCustomerGrowth(day);
        return RestResponse.success("ok");
    }

    /**
     * 批量统计会话增量数据保存
     */
    @GetMapping("/api/v1/test/countConversationGrowthBatch")
    public RestResponse countConversationGrowthBatch(
            @DateDay(nullable = false) String startDay,
            @DateDay(nullable = false) String endDay
    ) {
        // Expands the two bounds into single days and runs the daily conversation growth job once
        // per day, in list order; @DateDay with nullable = false applies to both bounds.
        List<String> dayList = DateUtil.getDaysFromRange(startDay, endDay);
        for (String day: dayList) {
            conversationGrowthScheduler.saveDailyConversationGrowth(day);
        }
        return RestResponse.success("ok");
    }

    /**
     * 将成员同步为分享员
     */
    @GetMapping("/api/v1/test/createBusinessCardUserSharer")
    public RestResponse createBusinessCardUserSharer(@NotBlankAndLength String userId) {
        userSharerService.transferUserToSharer(userId);
        return RestResponse.success("ok");
    }

    /**
     * 将所有名片对应的成员同步为分享员
     */
    @GetMapping("/api/v1/test/createBusinessCardUserSharerBatch")
    public RestResponse createBusinessCardUserSharerBatch() {
        // Empty criteria select every business card, and each card's userId is turned into a
        // sharer in turn, so a user with several cards is passed once per card.
        List<CropBusinessCard> list = businessCardService.selectList(JpaCriteria.builder());
        for (CropBusinessCard e : list) {
            String userId = e.getUserId();
            userSharerService.transferUserToSharer(userId);
        }
        return RestResponse.success("ok");
    }

    /**
     * 根据某个日期，手动重新统计该日期下的群聊增量
     */
    @GetMapping("/api/v1/test/countGroupGrowthByDay")
    public RestResponse countGroupGrowthBeforeTime(String day) {
        groupGrowthService.countAndSaveByDay(day, super.getAppId());
        return RestResponse.success("ok");
    }

    /**
     * 从跟进记录中初始化外部联系人与成员的添加关系数据
     */
    @GetMapping("/api/v1/test/createRelationshipByFollowUser")
    public RestResponse createRelationshipByFollowUser() {
        // The service returns how many relationship rows it inserted, and that count is echoed in
        // the message.
        int i = customerUserContactRelationshipService.insertByFollowUser();
        return RestResponse.success("插入了" + i + "条数据");
    }

    /**
     * 按取消事件的时间顺序，将外部联系人与成员的关系标记为已解除
     */
    @GetMapping("/api/v1/test/updateRelationshipByFriendCancel")
    public RestResponse updateRelationshipByFriendCancel() {
        // Cancel events run oldest first. Each update matches only relationships still not deleted
        // for the same app, member and customer, and marks them deleted with the event's time. So
        // for one pair with events at t1 < t2, the t1 event sets deleteTime and the t2 event
        // matches nothing unless an undeleted row remains.
        List<FriendCancel> cancelList = friendCancelService.selectList(JpaCriteria.builder().orderBy("createTime ASC"));
        int total = 0;
        for (FriendCancel e: cancelList) {
            JpaCriteria criteria = JpaCriteria.builder();
            criteria.eq("appId", e.getAppId());
            criteria.eq("wxUserId", e.getUserId());
            criteria.eq("wxCustomerId", e.getCustomerId());
            criteria.eq("isDeleted", false);
            criteria.set("isDeleted", true);
            criteria.set("deleteTime", e.getCreateTime());

            int i = customerUserContactRelationshipMapper.updateSelective(criteria);
            // Rows changed are summed over all events for the reply.
            total += i;
        }
        return RestResponse.success("更新了" + total + "条数据");
    }

    /**
     * 获取企微上下文access_token
     */
    @GetMapping("/api/v1/test/get-crop-token")
    public RestResponse getCropToken() {
        // Returns the app-context access token in the response body.
        return RestResponse.success(cropWxService.getCropAppAccessToken(super.getAppId()));
    }

    /**
     * 获取企微联系人上下文access_token
     */
    @GetMapping("/api/v1/test/get-crop-contact-token")
    public RestResponse getCropContactToken() {
        // Returns the contact-context access token in the response body.
        return RestResponse.success(cropWxService.getCropCustomerAccessToken(super.getAppId()));
    }

    /**
     * 计算并保存会话分析数据
     */
    @GetMapping("/api/v1/test/conversation-growth")
    public RestResponse countAndSaveConversationGrowth(@DateDay(nullable = false, mustBeforeNow = true) String day) {
        // @DateDay requires day to be non-null and before now.
        conversationGrowthService.countAndSaveConversationGrowth(day);
        return RestResponse.success("ok");
    }

    /**
     * 批量计算保存会话分析数据
     */
    @GetMapping("/api/v1/test/conversation-growth-batch")
    public RestResponse countAndSaveConversationGrowthBatch(
            @DateDay(nullable = false, mustBeforeNow = true) String from,
            @DateDay(nullable = false, mustBeforeNow = true) String to) {

        List<String> dayList = DateUtil.getDaysFromRange(from, to);
        // Logs the expanded day list at error level before the per-day loop.
        log.error("日期范围：{}", dayList);
        for (String day: dayList) {
            conversationGrowthService.countAndSaveConversationGrowth(day);
        }
        return RestResponse.success("ok");
    }

    /**
     * 测试转给原跟进人提示
     */
    @GetMapping("/api/v1/test/send-transfer-remind-to-handover-user")
    public RestResponse sendTransferRemindToHandoverUser(
            @NotBlankAndLength(min = 1, max = 64, message = "领取成员") String takeoverUserId,
            @NotBlankAndLength(min = 1, max = 64, message = "原成员") String handoverUserId,
            @NotBlankAndLength(min = 1, max = 64, message = "客户姓名") String customerName
    ) {
        // Each argument must pass @NotBlankAndLength with min 1 and max 64 before the reminder
        // task is called with the current app id.
        highSeasPoolTask.sendTransferRemindToHandoverUserAsync(takeoverUserId, handoverUserId, customerName, super.getAppId());
        return RestResponse.success("ok");
    }

    /**
     * 触发临时素材定时刷新
     */
    @GetMapping("/api/v1/test/refresh-expire-temporary-media")
    public RestResponse refreshExpireTemporaryMedia() {
        temporaryMediaScheduler.refreshExpireTemporaryMedia();
        return RestResponse.success("ok");
    }

    /**
     * 按日统计客户线索源数据
     */
    @GetMapping("/api/v1/test/count-customer-clue-source-data-by-day")
    public RestResponse countCustomerClueSourceDataByDay(
            @DateDay(mustBeforeNow = true, nullable = false, message = "日期非法") String day
    ) {
        // Counts clue source data for one past day under the current app id.
        sourceDataByDayService.countByDay(day, super.getAppId());
        return RestResponse.success("ok");
    }

    /**
     * 刷新客户行为标签
     */
    @GetMapping("/api/v1/test/refresh-behavior-tag")
    public void refreshBehaviorTag() {
        // Resolves the contact app for the current app id, gets its access token and refreshes
        // behaviour tags for its corp id; the third argument is null and the endpoint returns no
        // body.
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        behaviorTagService.refresh(accessToken, cropApp.getCropId(), null);
    }
}
