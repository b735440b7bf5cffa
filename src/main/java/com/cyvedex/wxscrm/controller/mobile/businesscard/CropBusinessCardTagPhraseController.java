/*
 * Lets a logged-in member phrase a business card tag or withdraw that phrase. The add path checks
 * that the tag exists and passes member id, tag id and app id to the service. Unlike the card
 * phrase endpoint, it fetches no head image. The cancel path sends only member id and tag id, with
 * no existence check. A WegoException from either path becomes an error response.
 */
package com.cyvedex.wxscrm.controller.mobile.businesscard;

import com.cyvedex.exception.WegoException;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;
import com.cyvedex.wxscrm.service.CropBusinessCardTagPhraseService;
import com.cyvedex.wxscrm.service.CropBusinessCardTagService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class CropBusinessCardTagPhraseController extends SimpleController {

	@Autowired
	private CropBusinessCardTagService service;
	@Autowired
	private CropBusinessCardTagPhraseService businessCardTagPhraseService;

	@PostMapping("/api/v1/crop-business-card-tag/phrase")
	public RestResponse phrase(@NotBlankAndLength String id) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

			CropBusinessCardTag cardTag = service.selectById(id);
			// True when no tag matches the id, which ends the request before the phrase service is
			// called.
			Checker.checkCondition(cardTag == null, "该标签不存在");

			businessCardTagPhraseService.phrase(memberId, id, super.getAppId());
			return RestResponse.success("ok");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}

	@PostMapping("/api/v1/crop-business-card-tag/cancel-phrase")
	public RestResponse cancelPhrase(@NotBlankAndLength String id) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			// The service method is asked to cancel and update the phrase count in one call.
			businessCardTagPhraseService.cancelAndUpdatePhraseQuantity(memberId, id);
			return RestResponse.success("ok");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
}
