/*
 * Serves the mobile and H5 business-card endpoints. It lists an app's cards with per-member hide
 * and top flags, and fetches one card directly, by corp user id or by clue source. It also browses
 * and deletes a member's view history, and saves a card while sending its owner a text message.
 * get is the shared endpoint: getByUserId and getBySource only resolve a card id and then delegate
 * to it, so all three share its permission checks and side effects. The list and history endpoints
 * mark each entry from the member's hide and top maps before sorting with the private comparators.
 * Every handler except selectList turns a caught WegoException into an error response.
 */
package com.cyvedex.wxscrm.controller.mobile.businesscard;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.distribute.component.SharerBindComponent;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropBusinessCardHide;
import com.cyvedex.wxscrm.domain.CropBusinessCardTop;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSource;
import com.cyvedex.wxscrm.model.response.CropBusinessCardGetResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardListResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardUserResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardHideService;
import com.cyvedex.wxscrm.service.CropBusinessCardSaveService;
import com.cyvedex.wxscrm.service.CropBusinessCardService;
import com.cyvedex.wxscrm.service.CropBusinessCardTopService;
import com.cyvedex.wxscrm.service.CropBusinessCardUserService;
import com.cyvedex.wxscrm.service.CropBusinessCardViewService;
import com.cyvedex.wxscrm.service.CropCustomerBelongToBusinessCardService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CropBusinessCardController extends SimpleController {
    private static final Logger log = LoggerFactory.getLogger(CropBusinessCardController.class);
    @Autowired
    private CropBusinessCardService service;
    @Autowired
    private CropBusinessCardSaveService businessCardSaveService;
    @Autowired
    private CropBusinessCardHideService businessCardHideService;
    @Autowired
    private CropBusinessCardTopService businessCardTopService;
    @Autowired
    private CropBusinessCardViewService businessCardViewService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberAccountService memberAccountService;
    @Autowired
    private WxCropUserService userService;
    @Autowired
    private CropCustomerBelongToBusinessCardService customerBelongToBusinessCardService;
    @Autowired
    private SharerBindComponent sharerBindComponent;
    @Autowired
    private StorableService storableService;
    @Autowired
    private CropBusinessCardUserService businessCardUserService;
    @Autowired
    private CustomerClueSourceService customerClueSourceService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    /**
     * Host assembly runs for every entry. Hide/top flags, sorting and avatar assembly happen only
     * for a logged-in member with a non-empty list, so anonymous callers get the service's order
     * untouched.
     */
    @GetMapping("/api/v1/crop-business-card/list")
    public RestResponse selectList(HttpServletRequest request) {
        String memberId = SessionUtil.getMemberId(request);
        List<CropBusinessCardListResponse> list = service.selectWeappList(super.getAppId());
        storableService.assembleHost(list);
        // Both conditions must hold: with no member there are no hide/top maps to read, and with
        // an empty list there is nothing to mark or sort.
        if (StringUtil.isNotBlank(memberId) && Checker.listNotEmpty(list)) {
            Map<String, CropBusinessCardHide> hideMap = businessCardHideService.selectMemberHideMap(memberId);
            Map<String, CropBusinessCardTop> topMap = businessCardTopService.selectMemberTopMap(memberId);
            for (CropBusinessCardListResponse e : list) {
                // Only key presence matters, keyed by card id; the hide and top records themselves
                // are not read here.
                e.setIsHidden(hideMap.containsKey(e.getId()));
                e.setIsTop(topMap.containsKey(e.getId()));
            }
            // Sorting must follow the flag loop because the comparator reads isTop, which is only
            // set by that loop.
            this.sortBusinessCardList(list);
            service.assembleAvatar(list);
        }
        return RestResponse.success(list);
    }

    /**
     * The checks run in order: the card must exist, the app must have cards opened, and the card's
     * owner must still be in the app's card user list. The last two fail with code 110. The
     * response is built even for an anonymous caller (blank memberId). Viewing records, customer
     * binding and the Redis entry are written only for a logged-in member, and sharer binding only
     * when an openId is present.
     */
    @GetMapping({"/api/v1/crop-business-card/get", "/api/v1/h5/crop-business-card/get"})
    public RestResponse get(
        @NotBlankAndLength String id,
        HttpServletRequest request
    ) {
        try {
            String memberId = SessionUtil.getMemberId(request);
            CropBusinessCard businessCard = service.selectById(id);
            Checker.checkCondition(businessCard == null, "该名片不存在");
            String appId = super.getAppId();
            Checker.checkCondition(service.isOpen(appId) == false, "暂无名片权限，请联系管理员开通", 110);
            Checker.checkCondition(businessCardUserService.userInList(super.getAppId(), businessCard.getUserId()) == false, "该名片已失效", 110);
            CropBusinessCardGetResponse response = service.getByMember(businessCard, memberId);
            if (StringUtil.isNotBlank(memberId)) {
                businessCardViewService.viewAsync(memberId, businessCard);
                customerBelongToBusinessCardService.bind(businessCard, memberId);
                // Caches the whole card under a per-member key for 86400 seconds (24 hours); each
                // later view by the same member overwrites it.
                redisTemplate.set("member-lastest-visit-businesscard-" + memberId, businessCard, 86400L);
            }
            String openId = SessionUtil.getOpenId(request);
            if (StringUtil.isNotBlank(openId)) {
                // The path mirrors this endpoint's URL with the id appended; for id "abc" it is
                // "/api/v1/crop-business-card/get?id=abc".
                sharerBindComponent.bindSharer(openId, businessCard.getUserId(), "/api/v1/crop-business-card/get?id=" + id, super.getAppId());
            }
            // When the app has a mini-program (PROGRAM) entry, its appid and orgId overwrite those
            // on the card; otherwise the card keeps what getByMember produced.
            WxApp weapp = wxAppService.selectByAppId(super.getAppId(), ServiceTypeEnum.PROGRAM.id());
            if (weapp != null) {
                response.getCard().setAppid(weapp.getWxAppId());
                response.getCard().setOrgId(weapp.getOrgId());
            }
            return RestResponse.success(response);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    /**
     * wxUserId is the user's id within this app (1–64 characters). It resolves to a WxCropUser
     * whose internal id is what cards are keyed by.
     */
    @GetMapping("/api/v1/crop-business-card/get-by-user")
    public RestResponse getByUserId(
        @NotBlankAndLength(min = 1, max = 64, message = "成员非法") String wxUserId,
        HttpServletRequest request
    ) {
        try {
            WxCropUser user = userService.selectByUserId(wxUserId, super.getAppId());
            Checker.checkCondition(user == null, "该成员不存在");
            CropBusinessCard businessCard = service.selectByUserId(user.getId());
            Checker.checkCondition(businessCard == null, "该名片不存在");
            String businessCardId = businessCard.getId();
            // Delegating to get applies the same open/owner checks and member side effects. get
            // catches its own WegoException, so this catch only covers the two lookups above.
            return this.get(businessCardId, request);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    /**
     * 非一级来源时，取 idPath 中的最上级来源对应的名片
     * @param from2 来源id
     * @param request HttpServletRequest
     */
    @GetMapping("/api/v1/crop-business-card/get-by-source")
    public RestResponse getBySource(
        @NotBlankAndLength String from2,
        HttpServletRequest request
    ) {
        try {
            CustomerClueSource source = customerClueSourceService.selectById(from2);
            log.error("{}", source);
            Checker.checkCondition(source == null, "该来源不存在");
            CustomerClueSource originalSource = source;
            // A level-1 source is used as is. Any other level is traced back to the first id in
            // its idPath.
            if (IntegerUtil.equals(source.getLevel(), 1) == false) {
                // The first comma-separated entry is taken as the top source; for idPath
                // "s1,s2,s3" the lookup uses "s1".
                String originalSourceId = source.getIdPath().split(",")[0];
                originalSource = customerClueSourceService.selectById(originalSourceId);
                log.error("{}", originalSource);
                Checker.checkCondition(originalSource == null, "该来源不存在");
            }
            // The card belongs to the top source's userIdentityId, matched through the same
            // selectByUserId lookup that getByUserId uses.
            String userId = originalSource.getUserIdentityId();
            log.error("userId={}", userId);
            CropBusinessCard businessCard = service.selectByUserId(userId);
            Checker.checkCondition(businessCard == null, "该名片不存在");
            String businessCardId = businessCard.getId();
            return this.get(businessCardId, request);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @GetMapping("/api/v1/crop-business-card/history")
    public RestResponse history() {
        try {
            // History is per member, so a session member is required here, unlike selectList and
            // get.
            String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
            String appId = super.getAppId();
            List<CropBusinessCardListResponse> list = service.selectHistory(appId, memberId);
            List<CropBusinessCardUserResponse> userList = businessCardUserService.selectListByAppId(appId);
            Set<String> userIdSet = Collects.of(userList).toSet(CropBusinessCardUserResponse::getUserId);
            // Drops cards whose owner is no longer in the app's card user list. For example, with
            // owners {u1, u2} a card owned by u3 is removed. This is the same rule get enforces
            // with userInList.
            list = Collects.of(list).filter(e -> userIdSet.contains(e.getUserId())).toList();
            if (StringUtil.isNotBlank(memberId) && Checker.listNotEmpty(list)) {
                Map<String, CropBusinessCardHide> hideMap = businessCardHideService.selectMemberHideMap(memberId);
                Map<String, CropBusinessCardTop> topMap = businessCardTopService.selectMemberTopMap(memberId);
                for (CropBusinessCardListResponse e : list) {
                    e.setIsHidden(hideMap.containsKey(e.getId()));
                    e.setIsTop(topMap.containsKey(e.getId()));
                }
                // Sorting needs the flags set by the loop above. Host and avatar assembly run only
                // in this branch, which skips no work since an empty list has nothing to assemble.
                this.sortBusinessCardHistoryList(list);
                storableService.assembleHost(list);
                service.assembleAvatar(list);
            }
            return RestResponse.success(list);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @PostMapping("/api/v1/crop-business-card/delete-history")
    public RestResponse deleteHistory(
        @RequestParam(name = "id", required = false) @NotBlankAndLength(max = 1024, message = "名片非法") String businessCardIdArrayString
    ) {
        try {
            String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
            // "a,b" splits into ["a","b"]; each listed card's view history is deleted for this
            // member only.
            String[] businessCardIdArray = businessCardIdArrayString.split(",");
            businessCardViewService.delete(memberId, businessCardIdArray);
            return RestResponse.success("删除成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    /**
     * Order matters. The already-saved check comes first, so a repeat save fails before any
     * message is sent. The save record is written only after sendMessage returns, so any exception
     * before that point leaves the card unsaved and a retry will message again.
     */
    @PostMapping("/api/v1/crop-business-card/save-and-notice")
    public RestResponse saveAndNotice(
        @NotBlankAndLength String id
    ) {
        try {
            String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
            // 判断保存过没有, 保存过就不需要发消息了
            boolean isSaved = businessCardSaveService.isSaved(memberId, id);
            Checker.checkCondition(isSaved, "已经保存过了");
            CropBusinessCard businessCard = service.selectById(id);
            Checker.checkCondition(businessCard == null, "该名片不存在");
            // 发消息
            CropApp cropApp = cropAppService.select(JpaCriteria.builder().eq("appId", this.getAppId()).eq("mark", "contact"));
            Checker.checkCondition(cropApp == null, "客户联系应用未配置");
            Member member = memberService.selectById(memberId);
            String appellation = member.getAppellation();
            String phone = member.getMobilePhoneNumber();
            // A blank profile phone falls back to the username of the member's mobile account,
            // when one exists.
            if (StringUtil.isBlank(phone)) {
                MemberAccount memberAccount = memberAccountService.selectMobileAccount(memberId);
                if (memberAccount != null) {
                    phone = memberAccount.getUsername();
                }
            }
            // The text is the fixed prefix, then the phone (or nothing), then "(appellation)" only
            // when an appellation is set, then the fixed suffix. With phone P and appellation A
            // the middle reads "P(A)"; with neither, only the prefix and suffix remain.
            StringBuffer contentBuffer = new StringBuffer();
            contentBuffer.append("客户 ").append(StringUtil.isNotBlank(phone) ? phone : "");
            if (StringUtil.isNotBlank(appellation)) {
                contentBuffer.append("(").append(appellation).append(")");
            }
            contentBuffer.append(" 保存了你的名片");
            SendMessageRequest messageRequest = new SendMessageRequest();
            messageRequest.setAgentId(cropApp.getAgentId());
            messageRequest.setSafe(0);
            messageRequest.setMsgType("text");
            SendMessageRequest.Text text = new SendMessageRequest.Text();
            text.setContent(contentBuffer.toString());
            messageRequest.setText(text);
            // The card stores the internal WxCropUser id, so it is resolved here to the platform
            // userId that toUser expects.
            WxCropUser user = userService.selectById(businessCard.getUserId());
            messageRequest.setToUser(user.getUserId());
            // The access token is obtained for the same contact app whose agentId the message
            // carries.
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            wechatCronHelper.sendMessage(accessToken, messageRequest);
            // 保存
            businessCardSaveService.save(memberId, businessCard);
            return RestResponse.success("ok");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    /**
     * Topped cards come first. Within the same top status, a higher sortNumber comes first: for
     * sortNumber 5 and 2, compare returns 2 - 5 = -3, so the 5 card leads.
     */
    private void sortBusinessCardList(List<CropBusinessCardListResponse> list) {
        Collections.sort(list, new Comparator<CropBusinessCardListResponse>() {
            @Override
            public int compare(CropBusinessCardListResponse o1, CropBusinessCardListResponse o2) {
                if (o1.getIsTop() == true && o2.getIsTop() == false) {
                    return -1;
                }
                if (o1.getIsTop() == false && o2.getIsTop() == true) {
                    return 1;
                }
                return o2.getSortNumber() - o1.getSortNumber();
            }
        });
    }

    /**
     * The ordering key is top first, then non-hidden before hidden, then most recent viewTime
     * first. Hidden status only breaks ties between cards with equal top status, so a topped
     * hidden card still precedes an untopped visible one.
     */
    private void sortBusinessCardHistoryList(List<CropBusinessCardListResponse> list) {
        Collections.sort(list, new Comparator<CropBusinessCardListResponse>() {
            @Override
            public int compare(CropBusinessCardListResponse o1, CropBusinessCardListResponse o2) {
                if (o1.getIsTop() == true && o2.getIsTop() == false) {
                    return -1;
                }
                if (o1.getIsTop() == false && o2.getIsTop() == true) {
                    return 1;
                }
                if (o1.getIsHidden() == true && o2.getIsHidden() == false) {
                    return 1;
                }
                if (o1.getIsHidden() == false && o2.getIsHidden() == true) {
                    return -1;
                }
                // Arguments are reversed (o2 against o1) to give descending view time, newest
                // first.
                return o2.getViewTime().compareTo(o1.getViewTime());
            }
        });
    }
}
