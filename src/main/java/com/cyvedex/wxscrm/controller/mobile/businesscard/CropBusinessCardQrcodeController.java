/*
 * Returns a mini-program QR code record for a business card, looked up either by card and corp
 * user or by scene value. The get endpoint reuses a stored code for the card, the session's corp
 * user and the type. It creates a code only when none exists. The scan endpoint only reads by
 * scene and does not read the session. Both wrap the record in a response and let StorableService
 * fill in the host before returning it.
 */
package com.cyvedex.wxscrm.controller.mobile.businesscard;

import com.cyvedex.base.service.StorableService;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropBusinessCardQrcode;
import com.cyvedex.wxscrm.model.response.CropBusinessCardQrcodeResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardQrcodeService;
import com.cyvedex.wxscrm.service.CropBusinessCardService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class CropBusinessCardQrcodeController extends SimpleController {

	@Autowired
	private CropBusinessCardService businessCardService;
	@Autowired
	private CropBusinessCardQrcodeService service;
	@Autowired
	private StorableService storableService;

	@GetMapping("/api/v1/crop-business-card-qrcode/get")
	public RestResponse getQrcode(@NotBlankAndLength(message = "名片非法") String businessCardId, String page, String type) {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();

		// 查询是否已有，否则创建
		CropBusinessCardQrcode qrcode = service.selectQrcodeByBusinessCardIdAndUserId(businessCardId, userId,type);
		if (qrcode == null) {
			// 校验businessCardId存不存在
			CropBusinessCard businessCard = businessCardService.selectById(businessCardId);
			Checker.checkCondition(businessCard == null, "错误的名片");
			qrcode = service.create(userId, businessCardId, page, type, super.getAppId());
		}

		// 组装返回
		CropBusinessCardQrcodeResponse response = new CropBusinessCardQrcodeResponse(qrcode);
		storableService.assembleHost(response);
		return RestResponse.success(response);
	}

	/**
	 * Overloads the Java method name with a different path and parameter; Spring selects the
	 * handler by mapping, not by name.
	 */
	@GetMapping("/api/v1/crop-business-card-qrcode/scan")
	public RestResponse getQrcode(@NotBlankAndLength(message = "场景值非法") String scene) {

		CropBusinessCardQrcode qrcode = service.selectByScene(scene);
		// True when no code matches the scene, so no response is built.
		Checker.checkCondition(qrcode == null, "该二维码不存在");

		// 组装返回
		CropBusinessCardQrcodeResponse response = new CropBusinessCardQrcodeResponse(qrcode);
		storableService.assembleHost(response);
		return RestResponse.success(response);
	}
}
