/*
 * Serves the admin REST endpoints for dynamic QR code records. It reads one record or a page of
 * them and attaches their behavior tags, materials, assigned members and, for the up/down-time
 * duty type, their shift entries. It inserts, updates and batch-adds records after a shared
 * validate step. It soft-deletes a record after removing its contact way through the WeChat
 * helper, and it toggles the enabled flag. The page endpoint loads each kind of related row for
 * all listed codes in one batch query, then groups the rows by code id before attaching them. A
 * separate path fetches an image by URL only when every resolved address of its host is public,
 * pins the HTTP client to those same addresses, and returns the image re-encoded as PNG in Base64.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.service.impl.RollingLotteryService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateTime2;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.DynamicQrcode;
import com.cyvedex.wxscrm.domain.DynamicQrcodeMaterial;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUpDownTime;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUser;
import com.cyvedex.wxscrm.enums.DynamicQrcodeCustomerWorkType;
import com.cyvedex.wxscrm.enums.DynamicQrcodeMode;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.response.DynamicQrcodeCustomerListResponse;
import com.cyvedex.wxscrm.model.response.Widget;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CropBusinessCardService;
import com.cyvedex.wxscrm.service.DynamicQrcodeCustomerService;
import com.cyvedex.wxscrm.service.DynamicQrcodeMaterialService;
import com.cyvedex.wxscrm.service.DynamicQrcodeService;
import com.cyvedex.wxscrm.service.DynamicQrcodeTagService;
import com.cyvedex.wxscrm.service.DynamicQrcodeUpDownTimeService;
import com.cyvedex.wxscrm.service.DynamicQrcodeUserService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.hc.client5.http.DnsResolver;
import org.apache.hc.client5.http.SystemDefaultDnsResolver;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/admin/v1/dynamicQrcode")
public class DynamicQrcodeController extends CrudController<DynamicQrcode> {
    @Autowired
    private DynamicQrcodeService service;
    @Autowired
    private DynamicQrcodeUserService dynamicQrcodeUserService;
    @Autowired
    private DynamicQrcodeCustomerService dynamicQrcodeCustomerService;
    @Autowired
    private DynamicQrcodeTagService dynamicQrcodeTagService;
    @Autowired
    private DynamicQrcodeMaterialService dynamicQrcodeMaterialService;
    @Autowired
    private BehaviorTagService behaviorTagService;
    /**
     * The WeChat helper, the app service and the token service are used only by delete2, to remove
     * a code's contact way remotely.
     */
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private RollingLotteryService rollingLotteryService;
    /**
     * Used only to decide whether the business-card widget is offered as available.
     */
    @Autowired
    private CropBusinessCardService businessCardService;
    @Autowired
    private DynamicQrcodeUpDownTimeService dynamicQrcodeUpDownTimeService;
    @Autowired
    private WxCropUserService wxCropUserService;

    /**
     * Supplies the service that the inherited CRUD handlers of CrudController work with.
     */
    @Override
    public CrudService<DynamicQrcode> getService() {
        return service;
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        // A missing id gives a success response with a null body rather than an error.
        DynamicQrcode dynamicQrcode = service.selectById(id);
        if (dynamicQrcode != null) {
            // Wraps the single id in a list so that the same batch lookups used by page can serve
            // one record.
            List<String> idList = Arrays.asList(dynamicQrcode.getId());
            List<BehaviorTag> behaviorTagList = behaviorTagService.selectListByBusinessIdList(idList);
            dynamicQrcode.setBehaviorTagList(behaviorTagList);
            List<DynamicQrcodeMaterial> materialList = dynamicQrcodeMaterialService.selectListByDynamicQrcodeIds(idList);
            dynamicQrcode.setMaterialList(materialList);
            // The mode decides which member lookup applies: USER joins individual members, and any
            // other mode joins group chats.
            if(dynamicQrcode.getMode() == DynamicQrcodeMode.USER.value()){
                List<DynamicQrcodeUser> userList = dynamicQrcodeUserService.selectJoinListByDynamicQrcodeIds(idList);
                dynamicQrcode.setUserList(userList);
            } else {
                List<DynamicQrcodeUser> userList = dynamicQrcodeUserService.selectJoinListGroupChatByDynamicQrcodeIds(idList);
                dynamicQrcode.setUserList(userList);
            }
            // Shift entries are loaded only for the up/down-time duty type; for other types the
            // list is left unset.
            if (StringUtils.equals(dynamicQrcode.getCustomerWorkType(), DynamicQrcodeCustomerWorkType.UP_DOWN_TIME.value())) {
                List<DynamicQrcodeUpDownTime> upDownTimeList = dynamicQrcodeUpDownTimeService.selectListByDynamicQrcodeId(id);
                dynamicQrcode.setUpDownTimeList(upDownTimeList);
            }
        }
        return RestResponse.success(dynamicQrcode);
    }

    /**
     * 根据商户id和模式查询对应获客链接列表
     */
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        // A blank store id leaves the query unfiltered by store; otherwise the page is limited to
        // the signed-in user's store.
        String storeId = authenticationUser.getStoreId();
        Page page = buildPage(request);
        // 添加商户的管理权限，自动绑定商户id
        if(StringUtils.isNotBlank(storeId)) {
            page.put("storeId", storeId);
        }
        List<DynamicQrcode> list = service.page(page);
        if(list != null && list.size() > 0) {
            // The mode filter comes from the request and defaults to USER; it picks one member
            // lookup for the whole page, so every code listed gets its members the same way.
            Integer mode = page.getInteger("mode", DynamicQrcodeMode.USER.value());
            List<String> idList = list.stream().map(GenericDomain::getId).collect(Collectors.toList());
            // 批量查询行为标签并分组
            List<BehaviorTag> behaviorTagList = behaviorTagService.selectListByBusinessIdList(idList);
            Map<String, List<BehaviorTag>> behaviorTagMap = behaviorTagList.stream().collect(Collectors.groupingBy(BehaviorTag::getBusinessId));
            // 批量查询内容宣传并分组
            List<DynamicQrcodeMaterial> materialList = dynamicQrcodeMaterialService.selectListByDynamicQrcodeIds(idList);
            Map<String, List<DynamicQrcodeMaterial>> materialMap = materialList.stream().collect(Collectors.groupingBy(DynamicQrcodeMaterial::getDynamicQrcodeId));
            // 批量查询使用者并分组
            List<DynamicQrcodeUser> userList = new LinkedList<>();
            if(mode == DynamicQrcodeMode.USER.value()) {
                List<DynamicQrcodeUser> result = dynamicQrcodeUserService.selectJoinListByDynamicQrcodeIds(idList);
                userList.addAll(result);
            } else {
                List<DynamicQrcodeUser> result = dynamicQrcodeUserService.selectJoinListGroupChatByDynamicQrcodeIds(idList);
                userList.addAll(result);
            }
            Map<String, List<DynamicQrcodeUser>> userMap = userList.stream().collect(Collectors.groupingBy(DynamicQrcodeUser::getDynamicQrcodeId));
            // 批量统计链接进粉数并分组
            Map<String, Integer> customerQuantityMap = dynamicQrcodeCustomerService.sumQuantityGroupByCustomer(list);
            // 分拣
            for(DynamicQrcode qrcode : list) {
                qrcode.setUserList(userMap.get(qrcode.getId()));
                qrcode.setMaterialList(materialMap.get(qrcode.getId()));
                qrcode.setBehaviorTagList(behaviorTagMap.get(qrcode.getId()));
                qrcode.setCustomerQuantity(customerQuantityMap.get(qrcode.getId()));
            }
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 分页查询获客链接列表
     */
    @GetMapping("/getPage")
    public RestResponse getPage(HttpServletRequest request) {
        // Unlike page, this returns the raw selectPage result without store scoping or any
        // attached related rows.
        Page page = buildPage(request);
        List<DynamicQrcode> list = service.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 查询进粉客户列表根据渠道
     */
    @GetMapping("/customerPage")
    public RestResponse selectCustomerPage(
        @NotBlankAndLength String id,
        String name,
        String channel,
        @RequestParam(name = "startTime", required = false) @DateTime2 String startTimeString,
        @RequestParam(name = "endTime", required = false) @DateTime2 String endTimeString,
        HttpServletRequest request
    ) throws ParseException {
        Page page = super.buildPage(request);

        Date startTime = null;
        Date endTime = null;
        // A new formatter is made per request because SimpleDateFormat is not thread-safe. A blank
        // bound stays null and leaves that side of the range open, and a string not in yyyy-MM-dd
        // HH:mm makes parse throw ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(StringUtil.isNotBlank(startTimeString)) {
            startTime = formatter.parse(startTimeString);
        }
        if(StringUtil.isNotBlank(endTimeString)) {
            endTime = formatter.parse(endTimeString);
        }
        List<DynamicQrcodeCustomerListResponse> list = service.selectCustomerPage(id, name, channel, startTime, endTime, page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody DynamicQrcode vo, HttpServletRequest request) {
        // The signed-in user's store id replaces any store id sent in the body; when the user has
        // none, the body's value is kept.
        String storeId = authenticationUser.getStoreId();
        if(StringUtils.isNotBlank(storeId)) {
            vo.setStoreId(storeId);
        }
        // validate also fills a blank duty type with ALL_DAY, so it must run before vo is saved by
        // either path below.
        validate(vo);
        // 类型为3时按批量添加获客链接
        if(IntegerUtil.equals(vo.getType(), Integer.valueOf(3))){
            // The batch path saves through service.addBatch with the current app id and answers a
            // plain "ok" instead of the inherited insert result.
            return addBatch(vo);
        }
        return super.insert(vo);
    }

    @PostMapping("/addBatch")
    public RestResponse addBatch(@Valid @RequestBody DynamicQrcode vo) {
        // Reached directly or from insert; only insert applies the user's store id, so a direct
        // call keeps whatever store id the body carries.
        validate(vo);
        service.addBatch(vo, super.getAppId());
        return RestResponse.success("ok");
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody DynamicQrcode vo, HttpServletRequest request) {
        // No store id is applied here, unlike insert; validate still defaults a blank duty type
        // before the inherited update saves.
        validate(vo);
        return super.update(vo);
    }

    /**
     * For a rolling-lottery material, requires a source id of at most 32 characters that names an
     * existing lottery. It then overwrites the material's image and name with the lottery's cover
     * and title. Materials of other types pass unchanged.
     */
    private void checkRollingLotteryExist(DynamicQrcodeMaterial material) {
        String type = material.getType();
        if(StringUtil.equals(type, MaterialType.ROLLING_LOTTERY.value())){
            String lotteryId = material.getSource();
            Checker.checkBlankAndLength(lotteryId, "抽奖", 32);
            RollingLottery lottery = rollingLotteryService.selectById(lotteryId);
            // The condition passed is the failure case, so the cover and title below are read only
            // from a lottery that was found.
            Checker.checkCondition(lottery == null, "该抽奖不存在");
            material.setImageUrl(lottery.getCover());
            material.setName(lottery.getTitle());
        }
    }

    /**
     * Each Shift and Checker call takes the failing condition first and its message second;
     * validate is shared by insert, addBatch and update.
     */
    private void validate(DynamicQrcode vo){
        Shift.throwsIfNull(vo.getType(), "类型不能为空");
        // Members may be empty only for the up/down-time duty type. This runs before the default
        // is filled in below, so a blank duty type still counts as not up/down-time and requires
        // members.
        Shift.throwsIfInvalid(!StringUtils.equals(vo.getCustomerWorkType(), DynamicQrcodeCustomerWorkType.UP_DOWN_TIME.value()) && (vo.getUserList() == null || vo.getUserList().size() == 0), "成员不能为空");
        // 校验渠道欢迎语
        List<DynamicQrcodeMaterial> meterialList = vo.getMaterialList();
        // Rejecting an empty list here guarantees the loop below sees at least one material.
        Shift.throwsIfInvalid(Checker.listIsEmpty(meterialList), "渠道欢迎语不能为空");
        for(DynamicQrcodeMaterial material : meterialList) {
            checkRollingLotteryExist(material);
        }
        // 校验客服值班类型
        if(StringUtils.isNotBlank(vo.getCustomerWorkType())) {
            // A duty type counts as valid only when the enum lookup returns a non-blank
            // description for it.
            Shift.throwsIfInvalid(StringUtils.isBlank(DynamicQrcodeCustomerWorkType.getDesc(vo.getCustomerWorkType())), "客服值班类型非法");
        } else {
            vo.setCustomerWorkType(DynamicQrcodeCustomerWorkType.ALL_DAY.value());
        }
        // 校验上下班时间
        if(StringUtils.equals(vo.getCustomerWorkType(), DynamicQrcodeCustomerWorkType.UP_DOWN_TIME.value())) {
            Shift.throwsIfBlank(vo.getAlternateUserId(), "备用成员不能为空");
            List<DynamicQrcodeUpDownTime> upDownTimeList = vo.getUpDownTimeList();
            Shift.throwsIfInvalid(upDownTimeList == null || upDownTimeList.size() == 0, "客服人员上下线时间设置不能为空");
            for (DynamicQrcodeUpDownTime time : upDownTimeList) {
                String userId = time.getUserId();
                Integer timeType = time.getTimeType();
                String upTime = time.getUpTime();
                String downTime = time.getDownTime();
                Shift.throwsIfBlank(userId, "员工选择不能为空");
                Shift.throwsIfNull(timeType, "自动上下线的类型不能为空");
                // Time type 1 is a weekly schedule with HH:mm bounds and comma-separated weekday
                // names. For example, "周一,周三" splits into two names, and each must be in the
                // seven-name list; "周一, 周三" fails because " 周三" has a leading space. Any other
                // type is a one-off range with full date-time bounds.
                if(timeType == 1) {
                    DateUtil.checkHHMM(upTime, "自动上下线的开始时间");
                    DateUtil.checkHHMM(downTime, "自动上下线的结束时间");
                    String weekDay = time.getWeekDay();
                    Shift.throwsIfBlank(weekDay, "工作周期不能为空");
                    List<String> fullDayList = Arrays.asList("周日", "周一", "周二", "周三", "周四", "周五", "周六");
                    List<String> weekDayList = Arrays.asList(weekDay.split(","));
                    for(String day : weekDayList) {
                        Shift.throwsIfInvalid(!fullDayList.contains(day), "工作周期‘" + day + "’非法");
                    }
                } else {
                    DateUtil.checkYYYYMMDDHHMM(upTime, "自动上下线的开始时间");
                    DateUtil.checkYYYYMMDDHHMM(downTime, "自动上下线的结束时间");
                }
                // 校验员工是否存在
                String[] userIdArray = StringUtils.split(userId, ",");
                List<WxCropUser> authUserList = wxCropUserService.selectList(JpaCriteria.builder().in("id", userIdArray));
                Checker.checkCondition(userIdArray != null && !IntegerUtil.equals(Integer.valueOf(userIdArray.length), Integer.valueOf(authUserList.size())), "员工非法");
            }
        }
    }

    @PostMapping("/delete")
    public RestResponse delete2(@NotBlankAndLength String id) {
        DynamicQrcode dynamicQrcode=service.selectById(id);
        if(dynamicQrcode!=null){
            String configId = dynamicQrcode.getConfigId();
            CropApp cropApp = cropAppService.selectContact(getAppId());
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            // The remote call runs before the local update, so if it throws, the row is not marked
            // deleted.
            wechatCronHelper.deleteCustomerContactWay(accessToken,configId);
            service.updateDelete(id);
        }
        return RestResponse.success("ok");
    }

    @PostMapping("/enable")
    public RestResponse enable(String id,Boolean isEnabled,HttpServletRequest request) {
        // A missing isEnabled counts as false, so a call without it disables the code.
        isEnabled=Optional.ofNullable(isEnabled).orElse(false);
        DynamicQrcode dynamicQrcode = service.selectById(id);
        if (dynamicQrcode == null) {
            // An unknown id reports zero affected rows through responseByRows, the same way an
            // update that changed nothing would.
            return responseByRows(0);
        }
        dynamicQrcode.setIsEnabled(isEnabled);
        int result = service.updateSelective(dynamicQrcode);
        return responseByRows(result);
    }

    /**
     * 根据图片地址转base64字符格式
     *
     * @param img - 图片地址
     * @return base64
     */
    @GetMapping("/imgToBase64")
    public RestResponse imgToBase64(String img) {
        // The response is still a success with an empty string when the address is refused,
        // malformed or unreachable, or when the content is not a decodable image.
        String base64 = getBase64(img);
        return RestResponse.success(base64);
    }

    /**
     * 获取可使用的微信附件形式
     *
     * @return RestResponse
     */
    @GetMapping("/getAttachmentList")
    public RestResponse getAvailableAttachment() {
        List<Widget> list = new ArrayList<>();
        list.add(Widget.builder().name("\u65e0").type("text").avaiable(true).build());
        list.add(Widget.builder().name("\u56fe\u7247").type("image").avaiable(true).build());
        list.add(Widget.builder().name("\u7f51\u9875").type("image_text").avaiable(true).build());
        list.add(Widget.builder().name("\u5c0f\u7a0b\u5e8f").type("program").avaiable(true).build());
        // Only the business-card widget depends on state: when the feature is off for the current
        // app, it is marked unavailable and given a message. Every other widget is always
        // available, and the list order is the order the client receives.
        boolean businessCardIsOpen = businessCardService.isOpen(super.getAppId());
        Widget widget = Widget.builder().name("\u540d\u7247").type("business_card").avaiable(businessCardIsOpen).build();
        if(!businessCardIsOpen) {
            widget.setMessage("\u8bf7\u5148\u5f00\u542f\u4f01\u4e1a\u540d\u7247\u529f\u80fd");
        }
        list.add(widget);
        // 抽奖
        list.add(Widget.builder().name("\u62bd\u5956").type("rolling_lottery").avaiable(true).build());
        return RestResponse.success(list);
    }

    public String getBase64(String img) {
        String base64 = "";
        BufferedImage image = null;
        try {
            image = readPublicImage(img);
            // 无法识别的图片格式返回空字符串
            if (image != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Whatever format ImageIO decoded is re-encoded as PNG before Base64. Any
                // IOException, including a malformed URL from new URL, ends in the empty string.
                ImageIO.write(image, "png", stream);
                base64 = Base64.encode(stream.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * The image at a public http(s) address, or null for any other address. The connection goes to the very
     * addresses checked, so a second lookup of the host can't lead elsewhere; redirects are not followed.
     */
    public static BufferedImage readPublicImage(String img) throws IOException {
        InetAddress[] addresses = publicAddresses(new URL(img));
        // null covers a non-http(s) protocol, a blank host, a failed lookup and a non-public
        // address alike.
        if (addresses == null) {
            return null;
        }
        DnsResolver checked = new SystemDefaultDnsResolver() {
            @Override
            public InetAddress[] resolve(String host) {
                return addresses;
            }
        };
        // A new pooled client per call ties the pinned resolver to this one request. Redirects
        // stay off because a redirect target would not pass the address check. The client and the
        // stream both close when the block ends.
        try (CloseableHttpClient client = HttpClients.custom().disableRedirectHandling()
                .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create().setDnsResolver(checked).build()).build();
                InputStream in = client.execute(new HttpGet(img)).getEntity().getContent()) {
            // ImageIO.read returns null when no installed reader recognises the bytes, which
            // getBase64 turns into an empty string.
            return ImageIO.read(in);
        }
    }

    /** The public addresses of an http(s) URL's host, or null when it has another protocol or any address is not public. */
    private static InetAddress[] publicAddresses(URL url) {
        String protocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            return null;
        }
        String host = url.getHost();
        if (StringUtils.isBlank(host)) {
            return null;
        }
        InetAddress[] addresses;
        try {
            // Every address of the host must pass. For example, a name that resolves to one public
            // address and one loopback address is refused as a whole.
            addresses = InetAddress.getAllByName(host);
            for (InetAddress address : addresses) {
                // Refuses wildcard, loopback, link-local, site-local (the private IPv4 ranges) and
                // multicast addresses.
                if (address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress()
                        || address.isSiteLocalAddress() || address.isMulticastAddress()
                        || (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc)) {
                    return null;
                }
            }
        } catch (UnknownHostException e) {
            // A host that cannot be resolved is refused in the same way as a non-public one.
            return null;
        }
        return addresses;
    }
}
