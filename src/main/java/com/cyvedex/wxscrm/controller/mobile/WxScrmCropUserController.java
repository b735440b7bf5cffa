/*
 * Returns the signed-in employee's personal QR code from WeCom. It resolves the contact CropApp
 * for the current app and gets a corp access token for it through CropWxService. It then calls the
 * member-read API at the configured base URL with the session's userid and returns the qr_code
 * field. The other CRUD endpoints come from CrudController, backed by WxCropUserService.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.constant.WebConstant;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.HttpsUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/crop/scrm")
public class WxScrmCropUserController extends CrudController<WxCropUser>{
    
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;

    @Override
    public CrudService<WxCropUser> getService() {
        // The raw cast lets WxCropUserService serve as the generic CRUD service for WxCropUser.
        return (CrudService) wxCropUserService;
    }
    

    private CropApp getCropApp() {
        //获取企业微信基本信息
        return cropAppService.selectContact(getAppId());
    }

    /**
     * 获取当前员工的二维码
     * @return
     */
    @GetMapping("/getQrCode")
    public RestResponse getQrCode() {
        String qrCode = "";
        //获取登陆用户企业微信
        String userId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // 获取接口请求的凭证Token
        CropApp cropApp = getCropApp();
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        // 获取员工信息url
        String url = (SpringUtil.getContext().getEnvironment().getProperty("wechat.qyapi.base-url") + "/cgi-bin/user/get?access_token=ACCESS_TOKEN&userid=USERID"
                .replace("ACCESS_TOKEN", accessToken)).replace("USERID", userId);
        // 调用成员读取接口并处理返回值
        String result = HttpsUtil.httpsGet(url, WebConstant.ContentTypeEnum.APPLICATION_JSON.value());
        JSONObject json = JSONObject.parseObject(result);

        // errcode is compared as a string with 0, so any other value, or a missing errcode, throws
        // with the member-read failure message.
        Shift.throwsIfInvalid(!StringUtils.equals(json.getString("errcode"), "0"), "获取成员信息失败");
        qrCode = json.getString("qr_code");

        return RestResponse.success(qrCode);
    }

}
