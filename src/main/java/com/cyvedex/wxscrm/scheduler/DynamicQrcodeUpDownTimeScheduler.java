/*
 * Once a minute, re-syncs the members of every non-deleted staff QR code that assigns staff by
 * work hours. For each code it turns the stored work-time rows and the alternate user into a
 * member list and compares it with the stored member rows. When they differ, it pushes the new
 * list to the WeChat Work contact way and then rewrites the stored rows. Each code is handled
 * inside its own try, so one failure is logged and the loop moves on to the next code.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.Collects;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.DynamicQrcode;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUpDownTime;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUser;
import com.cyvedex.wxscrm.enums.DynamicQrcodeCustomerWorkType;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeMapper;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeUpDownTimeMapper;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeUserMapper;
import com.cyvedex.wxscrm.service.DynamicQrcodeService;
import com.cyvedex.wxscrm.service.DynamicQrcodeUpDownTimeService;
import com.cyvedex.wxscrm.service.DynamicQrcodeUserService;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 员工活码上下班时间更新成员定时任务
 *
 */
@Component
public class DynamicQrcodeUpDownTimeScheduler {
    private static final Logger log = LoggerFactory.getLogger(DynamicQrcodeUpDownTimeScheduler.class);

    /**
     * Weekday labels indexed from 0 for Sunday to 6 for Saturday.
     */
    final static String[] WEEK_DAY = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    @Autowired
    private DynamicQrcodeService dynamicQrcodeService;
    @Autowired
    private DynamicQrcodeUserService dynamicQrcodeUserService;
    @Autowired
    private DynamicQrcodeUpDownTimeService dynamicQrcodeUpDownTimeService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private WxCropUserMapper wxCropUserMapper;
    @Autowired
    private DynamicQrcodeMapper dynamicQrcodeMapper;
    @Autowired
    private DynamicQrcodeUpDownTimeMapper dynamicQrcodeUpDownTimeMapper;
    @Autowired
    private DynamicQrcodeUserMapper dynamicQrcodeUserMapper;

    /**
     * 每一分钟执行一次
     */
    @Scheduled(fixedRate = 1 * 60 * 1000)
    public void refreshQrcodeUser(){
        // 查询出所有按上下班时间分配的员工活码
        JpaCriteria qrCriteria = JpaCriteria.builder()
                .eq("isDeleted", false)
                .eq("customerWorkType", DynamicQrcodeCustomerWorkType.UP_DOWN_TIME.name());
        // Selects only codes that are not deleted and whose customerWorkType is UP_DOWN_TIME;
        // codes of other types are left alone.
        List<DynamicQrcode> list = dynamicQrcodeMapper.selectList(qrCriteria);
        if(list != null && list.size() > 0){
            for(DynamicQrcode qrcode: list){
                String dynamicQrcodeId = qrcode.getId();
                String alternateUserId = qrcode.getAlternateUserId();
                // Failures stay per code: an exception from a lookup, the remote call or the
                // rewrite is caught below, and the remaining codes still run.
                try {

                // 查询该活码所有成员的上下班时间
                JpaCriteria criteria = JpaCriteria.builder()
                        .eq("dynamicQrcodeId", dynamicQrcodeId);
                // The same criteria on dynamicQrcodeId is reused to read the stored member rows,
                // because both tables are keyed by that column.
                List<DynamicQrcodeUpDownTime> upDownTimeList = dynamicQrcodeUpDownTimeMapper.selectList(criteria);
                // With no work-time rows, nothing is computed or changed for this code.
                if(upDownTimeList.size() > 0){
                    // 上下班时间转成活码成员
                    List<DynamicQrcodeUser> qrcodeUserList = dynamicQrcodeService.transUpDownTimeToUser(alternateUserId, upDownTimeList);

                    List<DynamicQrcodeUser> qrcodeUserListDb = dynamicQrcodeUserMapper.selectList(criteria);

                    // 判断是否需要更新活码
                    List<String> userIdList = Collects.of(qrcodeUserList).toList(DynamicQrcodeUser::getUserId);
                    // A refresh is needed when the sizes differ or when a stored user is missing
                    // from the new list. For example, stored [A,B] and new [B,C] refresh because A
                    // is missing, while stored [A,B] and new [B,A] do not, so a change of order
                    // alone leaves the sequence as it is.
                    boolean isRefreshed = false;
                    // 数据库里的成员数量不同或有成员不在新的成员列表中，则需要更新
                    if(qrcodeUserListDb == null || qrcodeUserList.size() != qrcodeUserListDb.size()){
                        isRefreshed = true;
                    }else{
                        for(DynamicQrcodeUser user: qrcodeUserListDb){
                            if(!userIdList.contains(user.getUserId())){
                                isRefreshed = true;
                            }
                        }
                    }

                    if(isRefreshed){
                        // 企微接口调用
                        // id转企微userId
                        List<WxCropUser> userListDb = wxCropUserMapper.selectList(JpaCriteria.builder().in("id", userIdList.toArray()));
                        // Converts internal user ids to WeChat Work userIds. Ids with no matching
                        // row are dropped from the list sent to WeChat Work, but they are still
                        // stored below.
                        List<String> wxUserIdList = userListDb.stream().map(WxCropUser::getUserId).collect(Collectors.toList());

                        // The remote contact way is updated before the stored rows are rewritten.
                        // If the remote call fails, the stored rows stay as they were and the next
                        // run compares against them again.
                        CropApp cropApp = cropAppService.selectContact(qrcode.getAppId());
                        String accessToken = cropWxService.getCropAccessToken(cropApp);
                        CropCustomerContactWayRequest contactWay = new CropCustomerContactWayRequest();
                        contactWay.setAccessToken(accessToken);
                        // configId identifies the existing contact way, and its user list is
                        // replaced with wxUserIdList.
                        contactWay.setConfigId(qrcode.getConfigId());
                        contactWay.setUser(wxUserIdList);
                        wechatCronHelper.updateCustomerContactWay(contactWay);

                        // 数据库更新
                        List<DynamicQrcodeUser> insertUserList = new LinkedList<>();
                        // Old rows are deleted before the insert, so the stored members always
                        // equal the latest computed list and are not merged with it.
                        dynamicQrcodeUserService.deleteByDynamicQrcodeId(dynamicQrcodeId);
                        for(int index=0; index<userIdList.size(); index++){
                            String userId = userIdList.get(index);
                            DynamicQrcodeUser user = new DynamicQrcodeUser();
                            user.setId(GuidGenerator.generate());
                            user.setDynamicQrcodeId(dynamicQrcodeId);
                            user.setUserId(userId);
                            // Sequence is 1-based and follows the order of userIdList. For
                            // example, [A,B,C] are stored with sequences 1, 2 and 3.
                            user.setSequence(index + 1);
                            insertUserList.add(user);
                        }
                        dynamicQrcodeUserService.insertBatch(insertUserList);
                    }

                }
                } catch (Exception e) {
                    // The exception is the last argument after the placeholders, so SLF4J logs its
                    // stack trace along with the code id.
                    log.error("refresh dynamic qrcode user failed, dynamicQrcodeId: {}", dynamicQrcodeId, e);
                }

            }
        }


    }
}
