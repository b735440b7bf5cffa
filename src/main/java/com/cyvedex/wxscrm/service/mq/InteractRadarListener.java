/*
 * Consumes interaction-radar messages and turns each visit into records and notices for the member
 * who shared the content. receive first works out who the visitor is. If the message's appId
 * matches a service-type WxApp, it looks the customer up by unionId and falls back to a fan looked
 * up by openId. Otherwise it looks the customer up by customerId. When no display name can be
 * found it stops before writing anything. Otherwise it runs four steps in order: it stores a radar
 * visit item, adds behavior tags, writes an HTML follow record and sends a text notice through the
 * corp contact app, with the last three each gated by a flag on the radar.
 */
package com.cyvedex.wxscrm.service.mq;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.mq.SimpleMessageListener;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.WxFansService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.domain.InteractRadar;
import com.cyvedex.wxscrm.domain.InteractRadarItem;
import com.cyvedex.wxscrm.enums.InteractRadarType;
import com.cyvedex.wxscrm.enums.RadarVisitorType;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerFollowRecordService;
import com.cyvedex.wxscrm.service.InteractRadarItemService;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InteractRadarListener extends SimpleMessageListener<InteractRadar> {
    private static final Logger log = LoggerFactory.getLogger(InteractRadarListener.class);

    @Autowired
    private InteractRadarItemService interactRadarItemService;
    @Autowired
    private CustomerFollowRecordService customerFollowRecordService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private WxFansService wxFansService;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private BehaviorTagService behaviorTagService;
    @Autowired
    private CustomerBelongBehaviorTagService customerBelongBehaviorTagService;

    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;

    @Autowired
    private WxAppService wxAppService;

    /**
     * String.valueOf turns a null into the text "null" before escaping, so a missing title or name
     * shows as that word instead of throwing.
     */
    private static String escapeHtml(String value) {
        return StringEscapeUtils.escapeHtml4(String.valueOf(value));
    }

    private static String hrefOf(String url) {
        String value = StringUtils.trimToEmpty(url);
        if (value.matches("(?is)https?://.*") || value.startsWith("/")) {
            return StringEscapeUtils.escapeHtml4(value);
        }
        return "#";
    }

    /**
     * If the follow relation exists and has a remark, the remark replaces the name. Otherwise the
     * given name is kept.
     */
    private String getRemarkIfExistsfollowUser(String customerName, String customerId, String wxUserId) {
        // The lookup is keyed by the customer and member pair, so only the remark this member set
        // for the customer replaces the name.
        WxCropCustomerFollowUser followUser = wxCropCustomerFollowUserService.selectByCustIdAndWxUserId(customerId, wxUserId);
        if (followUser != null && StringUtils.isNotBlank(followUser.getRemark())) {
            customerName = followUser.getRemark();
        }
        return customerName;
    }

    /**
     * The steps below depend on customerName and on the customerId and wxCustomerId resolved
     * first. A radar item is written for every identified visitor, while tagging, the follow
     * record and the notice each depend on their own flag.
     */
    @Override
    public void receive(String messageId, InteractRadar radar) {
        String customerId = radar.getCustomerId();
        String wxUserId = radar.getUserId();
        String openId = radar.getOpenId();
        String unionId = radar.getUnionId();
        String appId = radar.getAppId();

        String customerName = null;
        WxCropCustomer customer = null;

        // A service-type app with this appId means the visit came through that account, so
        // identity comes from unionId or openId rather than the message's customerId.
        WxApp WxAppDb = wxAppService.select(JpaCriteria.builder().eq("serviceType", ServiceTypeEnum.SERVICE.id()).eq("appId", appId));

        if (WxAppDb != null) {
            if (StringUtils.isNotBlank(unionId)) {
                customer = wxCropCustomerService.selectByUnionId(unionId);
            }
            // A customer found by unionId replaces customerId with the stored id. In the fan
            // fallback, customerId keeps whatever value the message carried, and the name gets a
            // fixed prefix before the fan's appellation.
            if (customer != null) {
                customerId = customer.getId();
                customerName = getRemarkIfExistsfollowUser(customer.getName(), customerId, wxUserId);
            } else if (StringUtils.isNotBlank(openId)) {
                WxFans wxFans = wxFansService.selectById(openId);
                if (wxFans != null) {
                    customerName = "粉丝 " + wxFans.getAppellation();
                }
            }
        } else {
            // If no customer has this id, customerName stays null and the method returns below
            // without recording anything.
            customer = wxCropCustomerService.selectById(customerId);
            if(customer != null) {
                customerId = customer.getId();
                customerName = getRemarkIfExistsfollowUser(customer.getName(), customerId, wxUserId);
            }
        }

        String wxCustomerId = null;
        // Only a loaded customer supplies an external user id, so fan visits leave this null and
        // later skip behavior tagging.
        if(customer != null) {
            wxCustomerId = customer.getExternalUserId();
        }

        log.error("雷达监听器 -> customerId：{}, wxCustomerId：{},  wxUserId：{},  openId：{},  unionId：{},  customerName：{}  ",
                customerId, wxCustomerId, wxUserId, openId, unionId, customerName);

        // A null name means the visitor could not be identified, so no item, tag, record or notice
        // is produced.
        if (customerName == null) {
            return;
        }

        // 记录雷达
        InteractRadarItem item = new InteractRadarItem();
        // The visitor type depends only on whether customerId is non-blank. For example,
        // customerId "" with openId "o1" gives FANS and stores "o1" as the item's customerId. A
        // fan whose message still carried a customerId is typed CUSTOMER.
        item.setVisitorType(StringUtils.isNotBlank(customerId) ? RadarVisitorType.CUSTOMER.value() : RadarVisitorType.FANS.value());
        item.setOpenId(openId);
        if (IntegerUtil.equals(item.getVisitorType(), RadarVisitorType.CUSTOMER.value())) {
            item.setCustomerId(customerId);
        } else {
            item.setCustomerId(openId);
        }
        item.setChannel(radar.getChannel());
        item.setVisitTime(new Date());
        item.setUserId(wxUserId);
        item.setAppId(radar.getAppId());
        item.setInteractRadarId(radar.getId());
        interactRadarItemService.insert(item);
        log.error("雷达监听器 -------------->>>  记录雷达 完毕");
        /**
         * 行为标签
         */
        boolean isBehaviorTag = Optional.ofNullable(radar.getIsBehaviorTag()).orElse(false);
        // Tags are written against the external user id, so visitors without a loaded customer
        // record are never tagged.
        if (isBehaviorTag && StringUtils.isNotBlank(wxCustomerId)) {
            List<BehaviorTag> tagList = behaviorTagService.selectListByBusinessId(radar.getId());

            if (tagList != null && tagList.size() > 0) {
                List<String> behaviorTagIdList = new LinkedList<>();
                List<Long> behaviorScoreList = new LinkedList<>();
                // Only tags with a positive score are kept, and the two lists grow together so
                // index i of one matches index i of the other. For example, scores 5, null, 0 and
                // 3 keep the first and fourth tags with scores 5 and 3. The service is still
                // called with empty lists when every score is filtered out.
                for(BehaviorTag tag: tagList) {
                    Long score = tag.getScoreIfBusinessScoreExist();
                    if (score != null && score > 0) {
                        behaviorTagIdList.add(tag.getId());
                        behaviorScoreList.add(score);
                    }

                }
                customerBelongBehaviorTagService.addTagAndRefreshToCrop(behaviorTagIdList, behaviorScoreList, wxCustomerId, wxUserId, radar.getId(), radar.getAppId());
            }
        }
        log.error("雷达监听器 -------------->>>  给客户贴标签 完毕");

        // 记录动态就是记录跟进记录
        WxCropUser user = wxCropUserService.selectByUserId(wxUserId, radar.getAppId());
        // Falls back to a generic label when the radar type has no description. content is built
        // once here and reused by the member notice below.
        String typeName = Optional.ofNullable(InteractRadarType.getDesc(radar.getType())).orElse("互动雷达");
        String content = customerName + " 打开了 " + user.getName() + " 发送的" + typeName + "「" + radar.getTitle() + "」，";
        if (radar.getIsActionNotice()) {
            CustomerFollowRecord record = new CustomerFollowRecord();
            // Uses the same visitor-type rule as the radar item, so the record and the item agree
            // on who the visitor is.
            record.setVisitorType(StringUtils.isNotBlank(customerId) ? RadarVisitorType.CUSTOMER.value() : RadarVisitorType.FANS.value());
            record.setType(0);
            record.setOpenId(openId);
            if (IntegerUtil.equals(record.getVisitorType(), RadarVisitorType.CUSTOMER.value())) {
                record.setCustomerId(customerId);
            } else {
                record.setCustomerId(openId);
            }
            // The record is stored as HTML with a link, so each value is escaped, and hrefOf
            // limits the link to http, https or root-relative targets.
            String recordContent = escapeHtml(customerName) + " 打开了 " + escapeHtml(user.getName()) + " 发送的" + escapeHtml(typeName) + "「" + escapeHtml(radar.getTitle()) + "」，";
            record.setContent(recordContent + "<a href=\"" + hrefOf(radar.getRedirectUrl()) + "\"  target=\"_blank\">点击查看详情</a>");
            record.setAppId(radar.getAppId());
            customerFollowRecordService.insert(record);
        }
        log.error("雷达监听器 -------------->>>  给客户记录动态 完毕");

        /**
         * 为成员发送互动雷达消息通知
         */
        if (radar.getIsBehaviorNotice()) {
            // The notice goes through the corp contact app: its access token authorises a text
            // message to this member alone, using the agent id of that app.
            CropApp cropApp = cropAppService.selectContact(radar.getAppId());
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            SendMessageRequest message = new SendMessageRequest();
            message.setToUser(wxUserId);
            message.setAgentId(cropApp.getAgentId());
            message.setSafe(0);
            message.setMsgType("text");
            SendMessageRequest.Text text = new SendMessageRequest.Text();
            text.setContent(content + "<a href=\"" + radar.getRedirectUrl() + "\" >点击查看详情</a>");
            message.setText(text);
            wechatCronHelper.sendMessage(accessToken, message);
        }
        log.error("雷达监听器 -------------->>>  给成员发送消息通知 完毕");
    }
}
