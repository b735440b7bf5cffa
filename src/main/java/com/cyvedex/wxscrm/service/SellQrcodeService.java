/*
 * Creates per-member contact QR codes for an activity and later links customers who add that
 * member back to the activity. setState asks the WeChat contact-way API for a config id and QR
 * code URL tagged with the state "sell_" plus an id from getStateId. When a customer arrives with
 * that id, addBehaviorTag finds the stored code, applies the activity's behavior tags, notifies
 * tag hooks and records the add.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.Shift;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayRequest;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.SellQrcode;
import com.cyvedex.wxscrm.hook.ThirdPartyAddTagToEntityHook;
import com.cyvedex.wxscrm.persistence.SellQrcodeMapper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SellQrcodeService extends BaseService<SellQrcode> {

    @Autowired
    private SellQrcodeMapper mapper;

    @Autowired
    private CustomerAddNewRecordService addNewRecordService;

    @Autowired
    private NewActivityTagService activityTagService;

    @Autowired
    private BehaviorTagService behaviorTagService;

    @Autowired
    private CustomerBelongBehaviorTagService belongBehaviorTagService;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    /**
     * Gives the six-digit date that starts every state id and ends its daily Redis counter key.
     */
    final static DateTimeFormatter ORDER_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyMMdd");

    public static final String SELL_QRCODE_STATE_KEY_PRE = "sell_qrcode_state_";

    @Override
    public CrudMapper<SellQrcode> getMapper() {
        return mapper;
    }

    public SellQrcode getByExternalUserId(String externalUserId) {
        return mapper.select(JpaCriteria.builder().eq("externalUserId", externalUserId));
    }

    /**
     * Returns the filled entity without saving it, so addBehaviorTag can only find it by stateId
     * once the caller persists it.
     */
    public SellQrcode createQrcode(String userId, String externalUserId, String activityId) {
        SellQrcode sellQrcode = new SellQrcode();
        sellQrcode.setExternalUserId(externalUserId);
        sellQrcode.setActivityId(activityId);
        sellQrcode.setUserId(userId);
        setState(userId, sellQrcode);
        return sellQrcode;
    }

    /**
     * 设置state，并生成联系我二维码
     * @param userId 成员id
     * @param sellQrcode sellQrcode
     */
    public void setState(String userId, SellQrcode sellQrcode){
        List<String> wxUserIdList = new LinkedList<>();
        wxUserIdList.add(userId);

        // The corp app and access token come from the service's current app id, not from
        // sellQrcode.
        CropApp cropApp = cropAppService.selectContact(this.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);

        CropCustomerContactWayRequest contactWay = new CropCustomerContactWayRequest();
        contactWay.setAccessToken(accessToken);
        contactWay.setType(1);
        contactWay.setScene(2);
        sellQrcode.setState("sell");
        sellQrcode.setStateId(getStateId());
        // The state sent to WeChat joins the two fields with an underscore, while addBehaviorTag
        // looks codes up by the stateId part alone.
        contactWay.setState(sellQrcode.getState() + "_" + sellQrcode.getStateId());
        contactWay.setUser(wxUserIdList);
        String configId = wechatCronHelper.addCustomerContactWay(contactWay);
        // The config id is checked before it is used to fetch the QR code, and sellQrcode gets
        // configId and qrcodeUrl only after both WeChat calls return.
        Shift.throwsIfBlank(configId, "获取新增联系方式的配置id失败");
        CropCustomerContactWayResponse result = wechatCronHelper.getCustomerContactWay(accessToken, configId);

        sellQrcode.setConfigId(configId);
        sellQrcode.setQrcodeUrl(result.getQrCode());
    }

    /**
     * 生成state编号：日期 + 当日序号 + 3位随机数
     * @return String
     */
    public String getStateId() {
        LocalDateTime localTime = LocalDateTime.ofInstant(new Date().toInstant(), ZoneId.systemDefault());
        // 按前缀拼装key和获取参数
        String dateStr = ORDER_DATE_FORMATTER.format(localTime);
        String key = SELL_QRCODE_STATE_KEY_PRE + dateStr;
        // 日编号,5位不够前面补零
        String orderNo = StringUtils.leftPad(String.valueOf(simpleRedisTemplate.incr(key)), 5, "0");
        // 3位随机数
        return dateStr + orderNo + RandomStringUtils.random(3, false, true);
    }

    public void addBehaviorTag(String appId, String stateId, String externalUserId, String userId,
                               Boolean isNew) {
        // An unknown state id ends the method silently, with no tags and no add record.
        SellQrcode qrcode = mapper.select(JpaCriteria.builder().eq("stateId", stateId));
        if (qrcode == null)  {
            return;
        }
        List<String> tagIds = activityTagService.selectList(JpaCriteria.builder().select("tagId")
                .eq("activityId", qrcode.getActivityId()), String.class);

        List<BehaviorTag> tags;
        // Tags are written and hooks called only when the activity has tag ids, but the add record
        // below is created either way.
        if (Checker.listNotEmpty(tagIds)) {
            tags = behaviorTagService.selectList(JpaCriteria.builder().in("id", tagIds.toArray()));
            // Every ThirdPartyAddTagToEntityHook found by InterfaceDispatcher receives the same
            // tag list after the link rows are inserted.
            belongBehaviorTagService.insertBelongTag(tags, stateId, externalUserId);

            // 添加标签通知
            InterfaceDispatcher.builder()
                .collect(ThirdPartyAddTagToEntityHook.class)
                .forEach(e -> e.addTag(appId, externalUserId, userId, tags));
        }

        // 添加添加记录
        addNewRecordService.createRecord(appId, externalUserId, qrcode.getExternalUserId(), userId, qrcode.getActivityId(),
            isNew);

    }
}
