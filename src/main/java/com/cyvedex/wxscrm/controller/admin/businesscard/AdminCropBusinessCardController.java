/*
 * Admin endpoints for the employee business cards of the current app's company. initPreview and
 * init form a two-step flow. The preview splits card-enabled members into those that already have
 * a card and those that would get one. init then creates a WeChat customer contact way for each
 * requested member and batch-inserts a card for each success. The other endpoints page, read and
 * edit cards, and set or cancel the default card. Handlers that catch WegoException turn checker
 * failures into error responses.
 */
package com.cyvedex.wxscrm.controller.admin.businesscard;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.RestStatusException;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.model.request.CropBusinessCardInitRequest;
import com.cyvedex.wxscrm.model.response.CropBusinessCardAdminResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardInitPreviewResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardService;
import com.cyvedex.wxscrm.service.CropBusinessCardUserService;
import com.cyvedex.wxscrm.service.CropCompanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 员工名片管理
 */
@Validated
@RestController
public class AdminCropBusinessCardController extends SimpleController {
    @Autowired
    private CropBusinessCardService service;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropBusinessCardUserService businessCardUserService;

    @Autowired
    private CropCompanyService companyService;

    @Autowired
    private WxCropUserService userService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private StorableService storableService;

    @GetMapping("/api/admin/v1/crop-business-card/init-preview")
    public RestResponse initPreview() {
        try {
            // A company record for the app is required first; without it the preview fails with
            // "请先创建企业信息".
            String appId = super.getAppId();
            // 校验企业基本信息是否创建
            CropCompany company = companyService.selectByAppId(appId);
            Checker.checkCondition(company == null,"请先创建企业信息");

            List<WxCropUser> userList = businessCardUserService.selectUserListByAppId(appId);
            Checker.checkCondition(Checker.listIsEmpty(userList),"请先设置启用名片的成员");

            // Existing cards are keyed by the member record ID (user.getId()), so each enabled
            // member lands in exactly one of the two lists. For example, 5 members with 2 cards
            // give 2 exist entries and 3 create entries.
            Map<String, CropBusinessCard> businessCardMap = service.selectMapByCompanyIdGroupByUserId(company.getId());
            List<CropBusinessCardInitPreviewResponse> createList = new ArrayList<>(userList.size());
            List<CropBusinessCardInitPreviewResponse> existList = new ArrayList<>(userList.size());
            for(WxCropUser user : userList) {
                String userId = user.getId();
                CropBusinessCard businessCard = businessCardMap.get(userId);
                if(businessCard != null) {
                    existList.add(new CropBusinessCardInitPreviewResponse(businessCard));
                } else {
                    createList.add(new CropBusinessCardInitPreviewResponse(company, user));
                }
            }
            // The response body is a map with the keys "create" and "exist".
            Bootmap response = new Bootmap();
            response.put("create", createList);
            response.put("exist", existList);
            return RestResponse.success(response);
        } catch(WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @PostMapping("/api/admin/v1/crop-business-card/init")
    public RestResponse init(@Validated @RequestBody List<CropBusinessCardInitRequest> list) {
        try {
            Checker.checkCondition(Checker.listIsEmpty(list), "参数非法");
            List<WxCropUser> userList = userService.selectListByHasUserIdList(list);
            // The number of users found must equal the number of requests, or the whole call fails
            // with "成员非法" before any contact way is created.
            Checker.checkCondition(!IntegerUtil.equals(userList.size(), list.size()), "成员非法");
            // Indexes the found users by record ID, matching the userId carried by each request.
            Map<String, WxCropUser> userMap = new HashMap<>();
            for(WxCropUser user : userList) {
                userMap.put(user.getId(), user);
            }
            StringBuffer errorMessageBuffer = new StringBuffer();

            String appId = super.getAppId();
            CropCompany company = companyService.selectByAppId(appId);
            Checker.checkCondition(company == null,"请先创建企业信息");
            // The contact app's access token is needed to call the contact-way API, so a missing
            // CropApp stops the call before the loop.
            CropApp cropApp = cropAppService.selectContact(getAppId());
            Checker.checkCondition(cropApp == null, "企业应用未配置");
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            Map<String, CropBusinessCard> businessCardMap = service.selectMapByCompanyIdGroupByUserId(company.getId());
            List<CropBusinessCard> businessCardList = new ArrayList<>(list.size());
            int index = 0;
            for(CropBusinessCardInitRequest businessCardRequest : list) {
                String userId = businessCardRequest.getUserId();
                // A request for a member who already has a card aborts the call with "名片已存在".
                // Cards are inserted only after the loop, so none from this call are saved in that
                // case.
                Checker.checkCondition(businessCardMap.containsKey(userId), "名片已存在");
                WxCropUser user = userMap.get(userId);

                // Each card gets its own contact way with type 1 and scene 1, a state of
                // "business_card_" plus the request name, and the member's WeChat userId (not the
                // record ID) as its only user.
                CropCustomerContactWayRequest contactWay = new CropCustomerContactWayRequest();
                contactWay.setAccessToken(accessToken);
                contactWay.setType(1);
                contactWay.setScene(1);
                contactWay.setState("business_card_" + businessCardRequest.getName());
                List<String> userIdList = new ArrayList<>(1);
                userIdList.add(user.getUserId());
                contactWay.setUser(userIdList);
                try {
                    // The returned configId is stored on the card. If the API call throws
                    // RestStatusException, the member's name is recorded and no card is built for
                    // them, but the loop continues.
                    String configId = wechatCronHelper.addCustomerContactWay(contactWay);
                    CropBusinessCard businessCard = businessCardRequest.of(company);
                    // 默认第一个设置
                    if(IntegerUtil.equals(index, 0)) {
                        businessCard.setIsDefault(true);
                    }
                    businessCard.setConfigId(configId);
                    businessCardList.add(businessCard);
                } catch (RestStatusException e) {
                    errorMessageBuffer.append(user.getName() + "，");
                }
                index++;
            }
            // Successful cards are inserted in one batch, and the insert is skipped when every
            // request failed.
            if(businessCardList.size() > 0) {
                service.insertBatch(businessCardList);
            }
            if(errorMessageBuffer.length() > 0) {
                // Failed names are joined with "，" and the trailing separator is removed, so the
                // call still reports success but names the members whose cards failed.
                String errorMessage = StringUtil.deleteLastCharAndToString(errorMessageBuffer);
                return RestResponse.success("初始化成功，其中" + errorMessage + "的名片初始化失败，可能是未进行实名认证");
            }
            return RestResponse.success("初始化成功");
        } catch(WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @GetMapping("/api/admin/v1/crop-business-card/page")
    public RestResponse selectPage(String name, HttpServletRequest request) {
        Page page = super.buildPage(request);
        String appId = super.getAppId();
        // Rows are filtered by app and by the optional name; assembleHost and assembleAvatar then
        // run on them before they become the page's list.
        List<CropBusinessCardAdminResponse> list = service.selectAdminPage(appId, name, page);
        storableService.assembleHost(list);
        CropBusinessCardService.assembleAvatar(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/crop-business-card/get")
    public RestResponse get(
        @NotBlankAndLength
        String id) {
        try {
            CropBusinessCard businessCard = service.selectById(id);
            Checker.checkCondition(businessCard == null, "名片不存在");

            CropBusinessCardAdminResponse response = new CropBusinessCardAdminResponse();
            // Copies the matching properties of the stored card into the admin response, which
            // then gets the same host and avatar assembly as the page rows.
            BeanUtils.copyProperties(businessCard, response);
            storableService.assembleHost(response);
            CropBusinessCardService.assembleAvatar(response);
            return RestResponse.success(response);
        } catch(WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @PostMapping("/api/admin/v1/crop-business-card/update")
    public RestResponse update(
        @NotBlankAndLength
        String id,
        @NotBlankAndLength(min = 2, max = 32, message = "姓名非法")
        String name,
        @NotBlankAndLength(min = 2, max = 32, message = "职位非法")
        String position,
        String email,
        @UnsignedInteger(regardBlankAsDefaultValue = false, message = "序号非法")
        @RequestParam(name = "sortNumber", required = false)
        String sortNumberString) {

        // Builds a partial card that holds only the ID and the edited fields, and passes it to
        // updateSelective.
        CropBusinessCard param = new CropBusinessCard();
        param.setId(id);
        param.setName(name);
        param.setPosition(position);
        param.setEmail(email);

        // The sort number arrives as a string, is checked by @UnsignedInteger, and is parsed here.
        int sortNumber = Integer.parseInt(sortNumberString);
        param.setSortNumber(sortNumber);
        service.updateSelective(param);

        return RestResponse.success("修改成功");
    }

    @PostMapping("/api/admin/v1/crop-business-card/set-default")
    public RestResponse setDefault(
            @NotBlankAndLength
            String id) {
        // setDefault receives the app ID along with the card ID, while cancelDefault below
        // receives only the card ID.
        service.setDefault(id, super.getAppId());
        return RestResponse.success("设置成功");
    }

    @PostMapping("/api/admin/v1/crop-business-card/cancel-default")
    public RestResponse update(
            @NotBlankAndLength
            String id) {
        service.cancelDefault(id);
        return RestResponse.success("取消成功");
    }
}
