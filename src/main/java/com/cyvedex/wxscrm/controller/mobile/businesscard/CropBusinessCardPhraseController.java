/*
 * Exposes member-facing endpoints that add or withdraw three kinds of reactions on a business
 * card: phrase, hide and top. Each handler first reads the member id from the session, so every
 * action is tied to the logged-in member. The three add paths look up the card by id and stop if
 * it is missing. They then fetch the member's head image and pass member id, image, card id and
 * app id to the matching service. The three cancel paths skip both lookups and pass only member id
 * and card id to a service method that also updates the stored count. A WegoException on any path
 * becomes an error response rather than propagating.
 */
package com.cyvedex.wxscrm.controller.mobile.businesscard;

import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.service.CropBusinessCardHideService;
import com.cyvedex.wxscrm.service.CropBusinessCardPhraseService;
import com.cyvedex.wxscrm.service.CropBusinessCardService;
import com.cyvedex.wxscrm.service.CropBusinessCardTopService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class CropBusinessCardPhraseController extends SimpleController {

	@Autowired
	private CropBusinessCardService service;
	@Autowired
	private CropBusinessCardPhraseService businessCardPhraseService;
	@Autowired
	private CropBusinessCardHideService businessCardHideService;
	@Autowired
	private CropBusinessCardTopService businessCardTopService;
	@Autowired
	private MemberService memberService;

	@PostMapping("/api/v1/crop-business-card/phrase")
	public RestResponse phrase(@NotBlankAndLength String id) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

			CropBusinessCard businessCard = service.selectById(id);
			// The condition is true when no card matches the id, so the request ends here with
			// that message and the phrase service is never called.
			Checker.checkCondition(businessCard == null, "该名片不存在");
			Member member = memberService.selectById(memberId);
			String headImage = member.getHeadImage();
			// The app id comes from the SimpleController base, so the stored reaction is scoped to
			// the current app as well as the member.
			businessCardPhraseService.phrase(memberId, headImage, id, super.getAppId());
			return RestResponse.success("ok");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
	
	@PostMapping("/api/v1/crop-business-card/cancel-phrase")
	public RestResponse cancelPhrase(@NotBlankAndLength String id) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			// There is no card existence check on this path, so an unknown id goes straight to the
			// service.
			businessCardPhraseService.cancelAndUpdatePhraseQuantity(memberId, id);
			return RestResponse.success("ok");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
	
	@PostMapping("/api/v1/crop-business-card/hide")
	public RestResponse hide(@NotBlankAndLength String id) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			
			CropBusinessCard businessCard = service.selectById(id);
			Checker.checkCondition(businessCard == null, "该名片不存在");

			Member member = memberService.selectById(memberId);
			String headImage = member.getHeadImage();
			// Same flow as phrase: only the service receiving member id, head image, card id and
			// app id differs.
			businessCardHideService.hide(memberId, headImage, id, super.getAppId());
			return RestResponse.success("ok");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
	
	@PostMapping("/api/v1/crop-business-card/cancel-hide")
	public RestResponse cancelHide(@NotBlankAndLength String id) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			// As with cancel-phrase, the card id is not looked up first.
			businessCardHideService.cancelHideAndUpdateHideQuantity(memberId, id);
			return RestResponse.success("ok");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
	
	@PostMapping("/api/v1/crop-business-card/top")
	public RestResponse top(@NotBlankAndLength String id) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			
			CropBusinessCard businessCard = service.selectById(id);
			Checker.checkCondition(businessCard == null, "该名片不存在");

			Member member = memberService.selectById(memberId);
			String headImage = member.getHeadImage();
			// Same flow again, with the top service.
			businessCardTopService.top(memberId, headImage, id, super.getAppId());
			return RestResponse.success("ok");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
	
	@PostMapping("/api/v1/crop-business-card/cancel-top")
	public RestResponse cancelTop(@NotBlankAndLength String id) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			// Pairs with top in the same way the other cancel endpoints pair with their add
			// actions.
			businessCardTopService.cancelTopAndUpdateTopQuantity(memberId, id);
			return RestResponse.success("ok");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
}
