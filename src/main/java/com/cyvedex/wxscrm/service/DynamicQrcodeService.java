/*
 * Manages channel QR codes backed by WeChat Work contact ways: it saves a code with its members,
 * shift times, materials and behavior tags, registers or updates the matching contact way, and can
 * overlay a custom logo on the returned QR image. Saving goes through insertOrUpdate, which
 * rewrites child rows, and then handleContactWay, before the base insert or update writes the main
 * row. That order lets the row store the config id, state id and image URL produced remotely.
 * addBatch builds one code per member with a single access token. send later resolves a scanned
 * state back to its material and sends the welcome message.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.domain.Poster;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.util.ImageUtil;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.persistence.RollingLotteryMapper;
import com.cyvedex.member.service.impl.RollingLotteryService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayRequest;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayResponse;
import com.cyvedex.wechat.model.cron.SendMessage;
import com.cyvedex.wechat.model.cron.SendWelcomeMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.crop.WxCropTemporaryMediaService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.DynamicQrcode;
import com.cyvedex.wxscrm.domain.DynamicQrcodeCustomer;
import com.cyvedex.wxscrm.domain.DynamicQrcodeMaterial;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUpDownTime;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUser;
import com.cyvedex.wxscrm.enums.DynamicQrcodeCustomerWorkType;
import com.cyvedex.wxscrm.enums.DynamicQrcodeMode;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.response.DynamicQrcodeCustomerListResponse;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeMapper;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DynamicQrcodeService extends BaseService<DynamicQrcode> {

    private static final Logger log = LoggerFactory.getLogger(DynamicQrcodeService.class);

    /**
     * Six-digit year-month-day prefix used both in the generated state id and in the Redis counter
     * key, so the counter is per calendar day.
     */
    static final DateTimeFormatter ORDER_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyMMdd");
    
    /**
     * Redis key prefix for the daily state counter; the formatted day is appended to it in
     * getStateId.
     */
    public static final String DYNAMIC_QRCODE_STATE_KEY_PRE = "dynamic_qrcode_state_";
    
    /**
     * Placeholder in welcome text that send replaces with the customer's name.
     */
    private static final String CUSTOMER_WORD = "<客户昵称>";
    
    /**
     * Placeholder in welcome text that send replaces with the member's name.
     */
    private static final String USER_WORD = "<成员昵称>";

    @Autowired
    private DynamicQrcodeMapper mapper;
    @Autowired
    private DynamicQrcodeUserService dynamicQrcodeUserService;
    @Autowired
    private DynamicQrcodeTagService dynamicQrcodeTagService;
    @Autowired
    private DynamicQrcodeMaterialService dynamicQrcodeMaterialService;
    @Autowired
    private BusinessBelongBehaviorTagService businessBelongBehaviorTagService;
    @Autowired
    private DynamicQrcodeUpDownTimeService dynamicQrcodeUpDownTimeService;
    
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private SendMessageService sendMessageService;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    @Autowired
    private DynamicQrcodeCustomerService dynamicQrcodeCustomerService;
    @Autowired
    private WelcomeService welcomeService;
    @Autowired
    private CropBusinessCardService businessCardService;
    @Autowired
    private RollingLotteryMapper rollingLotteryMapper;
    @Autowired
    private FileServerService fileServerService;
    
    @Autowired
    private WxCropTemporaryMediaService temporaryMediaService;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private RollingLotteryService rollingLotteryService;
    
    /**
     * Hands the mapper to BaseService so that the inherited insert, update and insertBatch calls
     * write to the dynamic QR code table.
     */
    public CrudMapper<DynamicQrcode> getMapper() {
        return mapper;
    }
    
    /**
     * Builds the id that makes a contact-way state unique: the day prefix, then the day's Redis
     * counter left-padded to five digits, then three random digits. For example, if incr returns
     * 42 the counter part is 00042, giving 6+5+3 = 14 characters; leftPad never truncates, so a
     * counter past 99999 makes the id longer.
     */
    public String getStateId() {
        LocalDateTime localTime = LocalDateTime.ofInstant(new Date().toInstant(), ZoneId.systemDefault());
        String dateStr = ORDER_DATE_FORMATTER.format(localTime);
        String key = DYNAMIC_QRCODE_STATE_KEY_PRE + dateStr;
        // incr on a key that changes with each day restarts the sequence once the date prefix
        // changes, while calls made on the same day get increasing numbers.
        String orderNo = StringUtils.leftPad(String.valueOf(simpleRedisTemplate.incr(key)), 5, "0");
        // The flags (false, true) make RandomStringUtils pick numeric characters only.
        return dateStr + orderNo + RandomStringUtils.random(3, false, true);
    }

    public List<DynamicQrcode> page(Page page) {
        return mapper.page(page);
    }

    @Override
    public List<DynamicQrcode> selectPage(Page page) {
        // Delegates directly to the inherited paging.
        return super.selectPage(page);
    }

    /**
     * 处理企微联系方式
     */
    private void handleContactWay(DynamicQrcode dynamicQrcode, boolean isUpdated) {
        // The contact app and its access token are resolved for the current app id on every call,
        // so create and update each fetch a token.
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        List<DynamicQrcodeUser> userList = dynamicQrcode.getUserList();
        // These are internal member ids; they are mapped to WeChat user ids further down before
        // being sent.
        List<String> userIdList = userList.stream().map(DynamicQrcodeUser::getUserId).collect(Collectors.toList());
        CropCustomerContactWayRequest contactWay = new CropCustomerContactWayRequest();
        contactWay.setAccessToken(accessToken);
        // 联系方式类型：1-单人联系方式，2-多人联系方式
        contactWay.setType(userIdList.size() == 1 ? 1 : 2);
        // Scene value passed unchanged to the contact-way API.
        contactWay.setScene(2);
        // The state sent to WeChat is the stored state plus "_" plus a state id. The id is
        // generated only if missing, so an update keeps the id issued at creation and scans keep
        // resolving to the same code.
        if (StringUtils.isNotBlank(dynamicQrcode.getState())) {
            if (StringUtils.isBlank(dynamicQrcode.getStateId())) {
                dynamicQrcode.setStateId(getStateId());
            }
            contactWay.setState(dynamicQrcode.getState() + "_" + dynamicQrcode.getStateId());
        }
        
        // Members are looked up by primary key to obtain their WeChat Work user ids; ids with no
        // matching row are dropped from the list sent to WeChat.
        List<WxCropUser> userListDb = wxCropUserService.selectList(JpaCriteria.builder().in("id", userIdList.toArray()));
        List<String> wxUserIdList = Collects.of(userListDb).toList(WxCropUser::getUserId);
        // 存企微，生成二维码
        if (isUpdated) {
            // An update reuses the stored config id, so the QR image URL is left unchanged here.
            contactWay.setConfigId(dynamicQrcode.getConfigId());
            contactWay.setUser(wxUserIdList);
            wechatCronHelper.updateCustomerContactWay(contactWay);
        } else {
            contactWay.setUser(wxUserIdList);
            String configId = wechatCronHelper.addCustomerContactWay(contactWay);
            // A blank config id aborts the save before the main row is written.
            Shift.throwsIfBlank(configId, "获取新增联系方式的配置id失败");
            // The image URL is only available from a second query by config id, not from the add
            // call.
            CropCustomerContactWayResponse result = wechatCronHelper.getCustomerContactWay(accessToken, configId);
            dynamicQrcode.setConfigId(configId);
            dynamicQrcode.setQrcodeUrl(result.getQrCode());
        }

        // When a custom logo is set, the stored URL is replaced by the uploaded combined image
        // instead of the raw WeChat image.
        if (StringUtil.isNotBlank(dynamicQrcode.getCustomizedLogo())) {
            dynamicQrcode.setQrcodeUrl(combineQrcodeWithLogo(
                    dynamicQrcode.getCustomizedLogo(), 
                    dynamicQrcode.getQrcodeUrl()));
        }
    }

    @Transactional
    @Override
    public int insert(DynamicQrcode dynamicQrcode) {
        // The id must exist before insertOrUpdate, because every child row written there uses it
        // as its foreign key.
        dynamicQrcode.setId(GuidGenerator.generate());
        insertOrUpdate(dynamicQrcode);
        handleContactWay(dynamicQrcode, false);
        
        // The base insert runs last, so configId, stateId and qrcodeUrl set by handleContactWay
        // are part of the inserted row.
        return super.insert(dynamicQrcode);
    }

    @Transactional
    @Override
    public int update(DynamicQrcode dynamicQrcode) {
        // Children are deleted and rewritten from the request on each update, so lists left out of
        // the request are cleared.
        insertOrUpdate(dynamicQrcode);
        handleContactWay(dynamicQrcode, true);
        
        return super.update(dynamicQrcode);
    }
    
    @Transactional
    public void addBatch(DynamicQrcode main, String appId) {
        // Shift mode means each generated code gets only the shift entries that mention its
        // member.
        boolean isUpdown = StringUtils.equals(main.getCustomerWorkType(), DynamicQrcodeCustomerWorkType.UP_DOWN_TIME.value());
        Map<String, List<DynamicQrcodeUpDownTime>> upDownTimeMap = new HashMap<>();
        List<String> userIdList = new LinkedList<>();
        if (isUpdown) {
            List<DynamicQrcodeUpDownTime> upDownTimeList = main.getUpDownTimeList();
            for (DynamicQrcodeUpDownTime upDownTime : upDownTimeList) {
                // userId可能是多个，逗号分割
                String[] userIdArray = upDownTime.getUserId().split(",");
                for (String userId: userIdArray) {
                    if (!upDownTimeMap.containsKey(userId)) {
                        upDownTimeMap.put(userId, new LinkedList<>());
                    }
                    DynamicQrcodeUpDownTime target = new DynamicQrcodeUpDownTime();
                    BeanUtils.copyProperties(upDownTime, target);
                    target.setUserId(userId);
                    upDownTimeMap.get(userId).add(target);
                }
            }
            // Member order follows HashMap key order, so the order of the generated codes is not
            // tied to the order of the request.
            userIdList.addAll(upDownTimeMap.keySet());
        } else {
            List<String> idList = Collects.of(main.getUserList()).toList(DynamicQrcodeUser::getUserId);
            userIdList.addAll(idList);
        }
        List<DynamicQrcode> qrcodeList = new ArrayList<>();
        for (int index = 0; index < userIdList.size(); index ++) {
            DynamicQrcode qrcode = new DynamicQrcode();
            // Base fields are initialised for the given app id; the fields copied below come from
            // the template request, and each code gets its own user list.
            BaseDomainUtil.initBaseDomain(qrcode, appId);
            qrcode.setStoreId(main.getStoreId());
            qrcode.setType(1);
            qrcode.setName(main.getName());
            qrcode.setMode(main.getMode());
            qrcode.setMessage(main.getMessage());
            qrcode.setState(main.getState());
            qrcode.setIsEnabled(true);
            qrcode.setCustomerWorkType(main.getCustomerWorkType());
            qrcode.setAlternateUserId(main.getAlternateUserId());
            qrcode.setCustomizedLogo(main.getCustomizedLogo());
            // A missing welcome type is stored as -1, which send treats as sending nothing.
            qrcode.setSendWelcomeType(Optional.ofNullable(main.getSendWelcomeType()).orElse(-1));
            qrcodeList.add(qrcode);
            
            String userId = userIdList.get(index);
            if (isUpdown) {
                qrcode.setUpDownTimeList(upDownTimeMap.get(userId));
                // In shift mode the code's members are whoever is on shift now according to its
                // entries, falling back to the alternate members.
                List<DynamicQrcodeUser> userList = transUpDownTimeToUser(qrcode.getAlternateUserId(), qrcode.getUpDownTimeList());
                qrcode.setUserList(userList);
            } else {
                List<DynamicQrcodeUser> userList = new LinkedList<>();
                DynamicQrcodeUser user = new DynamicQrcodeUser();
                user.setUserId(userId);
                userList.add(user);
                qrcode.setUserList(userList);
            }
        }
        addBatch(main, qrcodeList);
    }

    @Transactional
    public void addBatch(DynamicQrcode main, List<DynamicQrcode> qrcodeList) {
        getAppId();
        List<DynamicQrcodeMaterial> requestMaterialList = main.getMaterialList();
        List<BehaviorTag> requestBehaviorTagList = main.getBehaviorTagList();
        
        List<DynamicQrcodeUser> userList = new ArrayList<>();
        List<DynamicQrcodeMaterial> materialList = new ArrayList<>();
        List<BusinessBelongBehaviorTag> behaviorTagList = new ArrayList<>();
        List<DynamicQrcodeUpDownTime> upDownTimeList = new ArrayList<>();
        
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        
        for (int index = 0; index < qrcodeList.size(); index ++) {
            DynamicQrcode qrcode = qrcodeList.get(index);
            String qrcodeId = qrcode.getId();
            
            List<String> wxUserIdList = new ArrayList<>();
            List<DynamicQrcodeUser> qrUserList = qrcode.getUserList();
            List<DynamicQrcodeUpDownTime> requestUpDownTimeList = qrcode.getUpDownTimeList();
            
            // User rows are numbered from 1 in list order; unlike insertOrUpdate, duplicate member
            // ids are not removed here.
            for (int n = 0; n < qrUserList.size(); n ++) {
                DynamicQrcodeUser user = qrUserList.get(n);
                user.setId(GuidGenerator.generate());
                user.setDynamicQrcodeId(qrcodeId);
                user.setSequence(n + 1);
                userList.add(user);
            }
            // Members are resolved to WeChat user ids with one query per code.
            List<String> idList = Collects.of(qrUserList).toList(DynamicQrcodeUser::getUserId);
            List<WxCropUser> userListDb = wxCropUserService.selectList(JpaCriteria.builder().in("id", idList.toArray()));
            wxUserIdList.addAll(Collects.of(userListDb).toList(WxCropUser::getUserId));
            if (Checker.listNotEmpty(requestMaterialList)) {
                // The material sequence restarts at 1 for each code, so every code holds the same
                // ordered copy of the request's materials.
                int materialIndex = 1;
                for (DynamicQrcodeMaterial requestMaterial: requestMaterialList) {
                    DynamicQrcodeMaterial material = new DynamicQrcodeMaterial();
                    // Copies are taken so that each code gets its own material row; the request
                    // object itself is never stored.
                    BeanUtils.copyProperties(requestMaterial, material);
                    material.setId(GuidGenerator.generate());
                    material.setDynamicQrcodeId(qrcodeId);
                    material.setSequence(materialIndex ++);
                    log.error("add {}", material.getId());
                    materialList.add(material);
                }
            }
            if (Checker.listNotEmpty(requestBehaviorTagList)) {
                for (BehaviorTag tag: requestBehaviorTagList) {
                    BusinessBelongBehaviorTag belongTag = new BusinessBelongBehaviorTag();
                    belongTag.setBusinessId(qrcodeId);
                    // Only the tag id is taken from the request tag; the link row ties it to this
                    // code's id.
                    belongTag.setBehaviorTagId(tag.getId());
                    belongTag.setId(GuidGenerator.generate());
                    behaviorTagList.add(belongTag);
                }
            }
            if (Checker.listNotEmpty(requestUpDownTimeList)) {
                for (int n = 0; n < requestUpDownTimeList.size(); n ++) {
                    // Shift entries are stored as they are, with sequence, id and code id set on
                    // the request objects themselves.
                    DynamicQrcodeUpDownTime upDownTime = requestUpDownTimeList.get(n);
                    upDownTime.setSequence(n + 1);
                    upDownTime.setId(GuidGenerator.generate());
                    upDownTime.setDynamicQrcodeId(qrcode.getId());
                    upDownTimeList.add(upDownTime);
                }
            }
            CropCustomerContactWayRequest contactWay = new CropCustomerContactWayRequest();
            contactWay.setAccessToken(accessToken);
            // 联系方式类型：1-单人联系方式，2-多人联系方式
            contactWay.setType(wxUserIdList.size() == 1 ? 1 : 2);
            contactWay.setScene(2);
            // Same state scheme as handleContactWay: the stored state plus "_" plus a state id
            // created on first use.
            if (StringUtils.isNotBlank(qrcode.getState())) {
                if (StringUtils.isBlank(qrcode.getStateId())) {
                    qrcode.setStateId(getStateId());
                }
                contactWay.setState(qrcode.getState() + "_" + qrcode.getStateId());
            }
            contactWay.setUser(wxUserIdList);
            
            // 存企微
            String configId = wechatCronHelper.addCustomerContactWay(contactWay);
            // A failure here stops the loop before any batch insert, so no rows from this call are
            // written.
            Shift.throwsIfBlank(configId, "获取新增联系方式的配置id失败");
            CropCustomerContactWayResponse result = wechatCronHelper.getCustomerContactWay(accessToken, configId);
            
            qrcode.setConfigId(configId);
            qrcode.setQrcodeUrl(result.getQrCode());
            
            if (StringUtil.isNotBlank(qrcode.getCustomizedLogo())) {
                qrcode.setQrcodeUrl(combineQrcodeWithLogo(
                        qrcode.getCustomizedLogo(), 
                        qrcode.getQrcodeUrl()));
            }
        }
        
        // Codes are inserted before their child rows, and materials are saved before the lottery
        // media is refreshed, which needs the saved material's code and lottery ids.
        insertBatch(qrcodeList);
        dynamicQrcodeUserService.insertBatch(userList);
        if (Checker.listNotEmpty(upDownTimeList)) {
            dynamicQrcodeUpDownTimeService.insertBatch(upDownTimeList);
        }
        
        if (Checker.listNotEmpty(materialList)) {
            for (DynamicQrcodeMaterial m: materialList) {
                log.error(m.getId());
            }
            // After saving, each rolling-lottery material gets its cover registered as temporary
            // media so send can attach it later.
            dynamicQrcodeMaterialService.saveList(materialList);
            for (DynamicQrcodeMaterial m: materialList) {
                updateDynamicQrcodeLotteryMedia(m);
            }
        }
        if (Checker.listNotEmpty(behaviorTagList)) {
            businessBelongBehaviorTagService.insertBatch(behaviorTagList);
        }
    }

    /**
     * 根据上下班时间设置成员
     */
    public List<DynamicQrcodeUser> transUpDownTimeToUser(String alternateUserId, List<DynamicQrcodeUpDownTime> upDownTimeList){
        DynamicQrcodeUpDownTime upDownTime = dynamicQrcodeUpDownTimeService.parseUpDownTime(upDownTimeList);
        List<String> upUserIdList = upDownTime.getUpUserIdList();
        List<String> userIdList = new LinkedList<>();
        if (Collects.hasEle(upUserIdList)) {
            userIdList.addAll(upUserIdList);
        } else {
            userIdList.addAll(Arrays.asList(alternateUserId.split(",")));
        }

        List<DynamicQrcodeUser> userList = new LinkedList<>();
        for (String userId: userIdList) {
            DynamicQrcodeUser user = new DynamicQrcodeUser();
            user.setUserId(userId);
            userList.add(user);
        }
        return userList;
    }

    /**
     * 更新或新增
     */
    private void insertOrUpdate(DynamicQrcode qrcode) {
        String dynamicQrcodeId = qrcode.getId();
        List<DynamicQrcodeUser> userList = qrcode.getUserList();
        List<DynamicQrcodeMaterial> materialList = qrcode.getMaterialList();
        List<BehaviorTag> behaviorTagList = qrcode.getBehaviorTagList();
        List<DynamicQrcodeUpDownTime> upDownTimeList = qrcode.getUpDownTimeList();

        // 设置默认值
        qrcode.setIsEnabled(qrcode.getIsEnabled() == null ? true : qrcode.getIsEnabled());
        qrcode.setMode(qrcode.getMode() == null ? DynamicQrcodeMode.USER.value() : qrcode.getMode());
        if (StringUtils.isBlank(qrcode.getCustomerWorkType())) {
            qrcode.setCustomerWorkType(DynamicQrcodeCustomerWorkType.ALL_DAY.value());
        }
        int sendWelcomeType = Optional.ofNullable(qrcode.getSendWelcomeType()).orElse(-1);
        qrcode.setSendWelcomeType(sendWelcomeType);
        
        boolean isUpdown = StringUtils.equals(qrcode.getCustomerWorkType(), DynamicQrcodeCustomerWorkType.UP_DOWN_TIME.value());
        // In shift mode the request's user list is ignored and replaced by the on-shift members,
        // and handleContactWay reads that replaced list.
        if (isUpdown) {
            userList = transUpDownTimeToUser(qrcode.getAlternateUserId(), qrcode.getUpDownTimeList());
            qrcode.setUserList(userList);

            // Old shift rows are removed only in shift mode; other modes leave whatever shift rows
            // exist.
            dynamicQrcodeUpDownTimeService.deleteByDynamicQrcodeId(dynamicQrcodeId);
            if (upDownTimeList != null && upDownTimeList.size() > 0) {
                for (int index = 0; index < upDownTimeList.size(); index ++) {
                    DynamicQrcodeUpDownTime upDownTime = upDownTimeList.get(index);
                    upDownTime.setSequence(index + 1);
                    upDownTime.setId(GuidGenerator.generate());
                    upDownTime.setDynamicQrcodeId(dynamicQrcodeId);
                    dynamicQrcodeUpDownTimeService.insert(upDownTime);
                }
            }
        }
        
        dynamicQrcodeUserService.deleteByDynamicQrcodeId(dynamicQrcodeId);
        if (userList != null && userList.size() > 0) {
            // Set.add returns false for an id already seen, so the filter keeps the first
            // occurrence only: [u1, u2, u1] becomes [u1, u2] with sequences 1 and 2.
            Set<String> userIdSet = new HashSet<>();
            // 根据userId字段去重
            List<DynamicQrcodeUser> qrUserList = userList.stream().filter(p -> userIdSet.add(p.getUserId())).collect(Collectors.toList());

            List<DynamicQrcodeUser> list = new LinkedList<>();
            for (int index = 0; index < qrUserList.size(); index ++) {
                DynamicQrcodeUser user = qrUserList.get(index);
                // Each saved user row gets a new id, so row ids change on every update.
                user.setId(GuidGenerator.generate());
                user.setDynamicQrcodeId(dynamicQrcodeId);
                user.setSequence(index + 1);
                list.add(user);
            }
            // 批量插入
            dynamicQrcodeUserService.insertBatch(list);
        }

        dynamicQrcodeMaterialService.deleteByDynamicQrcodeId(dynamicQrcodeId);
        if (materialList != null && materialList.size() > 0) {
            List<DynamicQrcodeMaterial> list = new LinkedList<>();
            for (int index = 0 ; index < materialList.size(); index ++) {
                DynamicQrcodeMaterial material = materialList.get(index);
                material.setId(GuidGenerator.generate());
                material.setDynamicQrcodeId(dynamicQrcodeId);
                material.setSequence(index + 1);
                list.add(material);
            }
            // The lottery media refresh must follow the save because it reads the saved code and
            // lottery ids from each material.
            dynamicQrcodeMaterialService.saveList(list);
            
            for (DynamicQrcodeMaterial e : list) {
                updateDynamicQrcodeLotteryMedia(e);
            }
        }

        // Only the tag ids from the request are kept; each link row gets a new id.
        businessBelongBehaviorTagService.deleteByBusinessId(dynamicQrcodeId);
        if (behaviorTagList != null && behaviorTagList.size() > 0) {
            for (BehaviorTag tag: behaviorTagList) {
                BusinessBelongBehaviorTag belongTag = new BusinessBelongBehaviorTag();
                belongTag.setBusinessId(dynamicQrcodeId);
                belongTag.setBehaviorTagId(tag.getId());
                belongTag.setId(GuidGenerator.generate());
                businessBelongBehaviorTagService.insert(belongTag);
            }
        }
    }

    /**
     * 发送欢迎语
     */
    public void send(String stateId, String welcomeCode, String userId, String wxUserId, String externalUserId, String userName, String customerName) {
        log.error("stateId -> {}，welcomeCode -> {}，userId -> {}， wxUserId -> {}，externalUserId -> {}", stateId, welcomeCode, userId, wxUserId, externalUserId);

        // 根据stateId获取渠道活码素材
        DynamicQrcodeMaterial material = dynamicQrcodeMaterialService.selectByStateId(stateId);

        // 判断是用户是否添加过此活码
        DynamicQrcodeCustomer customerDb = dynamicQrcodeCustomerService.selectByUserCustDynamicQrcodeId(wxUserId,
                                externalUserId, material.getDynamicQrcodeId());
        // The link row is written only when the same member, external user and code have not been
        // linked before, so a repeat add does not create a duplicate.
        if (customerDb == null) {
            // 将客户和user关联起来
            DynamicQrcodeCustomer cust = new DynamicQrcodeCustomer();
            cust.setAppId(material.getAppId());
            cust.setDynamicQrcodeId(material.getDynamicQrcodeId());
            cust.setUserId(wxUserId);
            cust.setExternalUserId(externalUserId);
            dynamicQrcodeCustomerService.insert(cust);
        }

        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);

        int sendWelcomeType = Optional.ofNullable(material.getSendWelcomeType()).orElse(-1);
        // 1-发送活码素材，0-发送通用欢迎语
        if (sendWelcomeType == 1) {
            SendWelcomeMessageRequest messageRequest = new SendWelcomeMessageRequest();
            // transToRequest fills the request from the material first, so the mini-program and
            // text changes below override or adjust what it set.
            sendMessageService.transToRequest(accessToken, material, messageRequest);
            String materialType = material.getType();
            if (StringUtils.equals(materialType, MaterialType.BUSINESS_CARD.value())) {
                // A member without a business card gives null, which is logged and still set, so
                // the message goes out without a card.
                SendMessage.Miniprogram miniprogram = businessCardService.createCardMiniprogramByUser(accessToken, userId);
                if (miniprogram == null) {
                    log.error("渠道活码{}设置了发送名片，但该成员{}尚未配置名片", stateId, userId);
                }
                messageRequest.setMiniprogram(miniprogram);
            } else if (StringUtils.equals(materialType, MaterialType.ROLLING_LOTTERY.value())) {
                // For a lottery, the material's source field holds the lottery id.
                SendMessage.Miniprogram miniprogram = createLotteryMiniprogram(material.getDynamicQrcodeId(), material.getSource());
                messageRequest.setMiniprogram(miniprogram);
            }
            SendMessage.Text text = messageRequest.getText();
            if (text != null && StringUtils.isNotBlank(text.getContent())) {
                String content = text.getContent();
                // String.replace swaps every occurrence, and it throws on a null name.
                // userName must be non-null when its placeholder appears in the text.
                if (content.contains(CUSTOMER_WORD)) {
                    content = content.replace(CUSTOMER_WORD, StringUtils.defaultString(customerName));
                }
                if (content.contains(USER_WORD)) {
                    content = content.replace(USER_WORD, userName);
                }
                text.setContent(content);
            }
            // The welcome code is set last and ties the message to this specific add event.
            messageRequest.setWelcomeCode(welcomeCode);
            wechatCronHelper.sendWelcomeMessage(accessToken, messageRequest);
        } else if (sendWelcomeType == 0) {
            // The general path uses the same token and the same names for its placeholders.
            welcomeService.send(accessToken, welcomeCode, userId, userName, customerName);
        }
    }

    /**
     * 客户列表分页
     * @param id 渠道活码id
     * @param name 客户名称
     * @param channel 渠道
     */
    public List<DynamicQrcodeCustomerListResponse> selectCustomerPage(String id, String name, String channel, Date startTime, Date endTime, Page page) {
        page.put("dynamicQrcodeId", id);
        if (StringUtil.isNotBlank(name)) {
            page.put("name", "%" + name +"%");
        }
        if (StringUtil.isNotBlank(channel)) {
            page.put("channel", "%" + channel +"%");
        }
        page.put("startTime", startTime);
        page.put("endTime", endTime);
        return mapper.selectCustomerPage(page);
    }

    /**
     * Registers the lottery cover as a temporary media file linked from the code to the lottery,
     * which createLotteryMiniprogram later reads by the same ids. Only rolling-lottery materials
     * are handled; others return at once.
     */
    private void updateDynamicQrcodeLotteryMedia(DynamicQrcodeMaterial material) {
        log.error("更新渠道活码临时素材：{}", material);
        
        if (!StringUtil.equals(material.getType(), MaterialType.ROLLING_LOTTERY.value())) {
            return;
        }
        
        String sourceTable = "scrm_dynamic_qrcode";
        String targetTable = "rolling_lottery";
        String appId = material.getAppId();
        // 封面图作为临时素材的sourceFileUrl
        String sourceId = material.getDynamicQrcodeId();
        // For lottery materials the source field is the lottery id.
        String targetId = material.getSource();

        RollingLottery lottery = rollingLotteryMapper.selectById(targetId);
        String serverId = lottery.getServerId();
        FileServer fileServer = null;
        // A lottery with no server id uses the default server from ensure; otherwise its own
        // server supplies the host.
        if (StringUtil.isBlank(serverId)) {
            fileServer = fileServerService.ensure();
        } else {
            fileServer = fileServerService.selectById(serverId);
        }
        String cover = lottery.getCover();
        if (StringUtil.isBlank(cover)) {
            // Without a cover, a fixed share image path on the same host is used.
            cover = "/public/hongbao/hongbaoShare.png";
        }
        String sourceFileUrl = fileServer.getHost() + cover;
        boolean sourceFileUrlSensitive = false;
        temporaryMediaService.refreshTemporaryMediaReference(appId, sourceTable, sourceId, targetTable, targetId, sourceFileUrl, sourceFileUrlSensitive);
    }
    
    /**
     * Builds the mini-program card for a lottery welcome message. The title comes from the
     * lottery, and the app id from the mini program registered for the lottery's app. The image is
     * the media id stored for this code and lottery by updateDynamicQrcodeLotteryMedia.
     */
    private SendMessage.Miniprogram createLotteryMiniprogram(String dynamicQrcodeId, String lotteryId) {
        RollingLottery lottery = rollingLotteryMapper.selectById(lotteryId);
        String title  = lottery.getTitle();
        WxApp wxApp = wxAppService.selectByAppId(lottery.getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
        
        String mediaId = temporaryMediaService.selectMediaId(dynamicQrcodeId, lotteryId);
        
        SendMessage.Miniprogram miniprogram = new SendMessage.Miniprogram();
        miniprogram.setTitle(title);
        // The lottery id travels as the id query parameter of the page path.
        miniprogram.setPage("pagesPlugins/lottery/index/index?id=" + lotteryId);
        miniprogram.setAppId(wxApp.getWxAppId());
        miniprogram.setPicMediaId(mediaId);
        return miniprogram;
    }
    
    /**
     * 根据stateId查询活码
     */
    public DynamicQrcode selectByStateId(String stateId) {
        return mapper.select(JpaCriteria.builder()
                .eq("stateId", stateId)
                .eq("isDeleted", false)
        );
    }

    /**
     * Downloads the WeChat QR image and the logo, draws the logo on the QR image, uploads the
     * result as a PNG and returns its full URL. A failed download is reported through
     * Shift.throwsIfNull with a null value and the matching message.
     */
    private String combineQrcodeWithLogo(String logoUrl, String qrcodeUrl) {
        FileServer server = fileServerService.ensure();
    
        // 企微活码
        BufferedImage basicImage = null;
        try {
            basicImage = ImageIO.read(new URL(qrcodeUrl));
        } catch (Exception e) {
            Shift.throwsIfNull(null, "企微活码下载失败");
        }

        // logo
        BufferedImage headImage = null;
        try {
            // The logo URL is relative and resolved against the default file server host, the same
            // host used for the upload.
            headImage = ImageIO.read(new URL(server.getHost() + logoUrl));
        } catch (Exception e) {
            Shift.throwsIfNull(null, "自定义logo下载失败");
        }
        List<Poster> list = new ArrayList<>();
        Poster logoPoster = new Poster();
        // The logo is drawn as an 80 by 80 square, centered horizontally, with its top at y = 158
        // on the QR image.
        logoPoster.setType(1);
        logoPoster.setIsCircle(false);
        logoPoster.setWidth(80);
        logoPoster.setHeight(80);
        logoPoster.setIsHorizontalMiddle(true);
        logoPoster.setY(158);
        logoPoster.setBufferImage(headImage);
        list.add(logoPoster);

        // 合成
        basicImage = ImageUtil.posterCombine(basicImage, list);

        // A UUID name keeps uploads from colliding; the upload returns a path, which is joined to
        // the server host to form the stored URL.
        String fileName = SequenceUtil.createUuid() + ".png";
        String upload2Cos = FileUploadUtil.upload2Cos(basicImage, "customized-dynamic-qrcode", fileName, server);

        return server.getHost() + upload2Cos;
    }
}
