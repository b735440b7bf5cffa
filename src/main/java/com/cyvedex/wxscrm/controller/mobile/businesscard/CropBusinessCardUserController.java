/*
 * Manages the business card of the corp user in the session: reading it, creating it, editing it,
 * resyncing its avatar and uploading an introduction deck. Reads and writes go through
 * CropBusinessCardService, keyed by the session user id, and insert refuses to run when that
 * lookup already finds a card. Create and update both send a "contact me" request for the
 * session's wx user id and store the returned config id on the card. Create always sends it;
 * update sends it only when the card has no config id. Uploaded decks go to a file server and are
 * recorded before being passed to a conversion task.
 */
package com.cyvedex.wxscrm.controller.mobile.businesscard;

import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.MobilePhoneNumber;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroductionPpt;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.model.response.CropBusinessCardResponse;
import com.cyvedex.wxscrm.model.response.CropBusinessCardViewResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardIntroductionPptService;
import com.cyvedex.wxscrm.service.CropBusinessCardService;
import com.cyvedex.wxscrm.service.CropBusinessCardStorationConfigService;
import com.cyvedex.wxscrm.service.CropBusinessCardUserService;
import com.cyvedex.wxscrm.service.CropBusinessCardViewService;
import com.cyvedex.wxscrm.service.CropCompanyService;
import com.cyvedex.wxscrm.task.Ppt2ImagesTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@Validated
public class CropBusinessCardUserController extends SimpleController {

	@Autowired
	private CropBusinessCardService service;
	@Autowired
	private CropBusinessCardViewService viewService;
	@Autowired
	private CropCompanyService companyService;
	@Autowired
	private WxCropUserService userService;
	@Autowired
	private CropBusinessCardIntroductionPptService pptService;
	@Autowired
	private Ppt2ImagesTask pptTask;
	@Autowired
	private CropBusinessCardStorationConfigService businessCardStorationConfigService;
	@Autowired
	private CropAppService cropAppService;
	@Autowired
	private WxAppService wxAppService;
	@Autowired
	private CropWxService cropWxService;
	@Autowired
	private WechatCronHelper wechatCronHelper;
	@Autowired
	private StorableService storableService;
	@Autowired
	private CropBusinessCardUserService businessCardUserService;

	@GetMapping("/api/v1/crop-business-card/user/get")
	public RestResponse get() {
		String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
		CropBusinessCard businessCard = service.selectByUserId(userId);
		// A user without a card gets a success response with no data, and the permission check
		// below is not reached in that case.
		if (businessCard == null) {
			return RestResponse.success(null);
		}
		// 校验名片权限，无权限时返回提示信息
		String appId = super.getAppId();
		// Fails with code 110 when the user is missing from the app's card-user list or the card
		// feature is not open for the app; either condition is enough.
		Checker.checkCondition(!businessCardUserService.userInList(appId, userId) || !service.isOpen(appId),
				"暂无名片权限，请联系管理员开通",110);

		// 只显示前5个
		List<CropBusinessCardViewResponse> viewPersonList = viewService.selectTop5(businessCard.getId());
		CropBusinessCardResponse response = new CropBusinessCardResponse(businessCard, viewPersonList,false,false);
		
		// 设置名片AppId
		WxApp weapp = wxAppService.selectByAppId(super.getAppId(), ServiceTypeEnum.PROGRAM.id());
		if (weapp != null) {
			response.setAppid(weapp.getWxAppId());
		}
		
		storableService.assembleHost(response);
		
		CropBusinessCardService.assembleAvatar(response);
		return RestResponse.success(response);
	}

	@PostMapping("/api/v1/crop-business-card/user/update")
	public RestResponse update(@NotBlankAndLength(min = 2, max = 32, message = "姓名非法") String name,
			@NotBlankOrLength(min = 2, max = 32, message = "职位非法") String position, String email, String avatar,
			String address, @MobilePhoneNumber(nullable = true) String phone) {
		try {
			String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
			String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
			CropBusinessCard businessCard = service.selectByUserId(userId);
			Checker.checkCondition(businessCard == null, "名片不存在，请先创建");

			// A sparse object is written through updateSelective. It carries the id and the edited
			// fields, and carries avatar and configId only when they have values.
			CropBusinessCard param = new CropBusinessCard();

			// 更新配置，原有配置则不变
			String configId = businessCard.getConfigId();

			// The contact-me config is created lazily: a card that already has a config id keeps
			// it, and no access token is fetched.
			if (StringUtil.isBlank(configId)) {
				CropApp cropApp = cropAppService.selectContact(super.getAppId());
				String accessToken = cropWxService.getCropAccessToken(cropApp);

				CropCustomerContactWayRequest contactWay = new CropCustomerContactWayRequest();
				contactWay.setAccessToken(accessToken);
				// Type 1, scene 1 and a single-user list are the same values insert sends, so both
				// paths request the same kind of config.
				contactWay.setType(1);
				contactWay.setScene(1);
				// The state tags the config with the submitted name. For example, the name "Anna"
				// gives "business_card_Anna".
				contactWay.setState("business_card_" + name);

				List<String> userIdList = new ArrayList<>(1);
				userIdList.add(wxUserId);
				contactWay.setUser(userIdList);

				configId = wechatCronHelper.addCustomerContactWay(contactWay);
				// A blank config id stops the update before any card field is written.
				Checker.checkCondition(StringUtil.isBlank(configId), "创建名片失败：配置【联系我】时出错");

				param.setConfigId(configId);
			}

			// 修改头像
			if (StringUtil.isNotBlank(avatar)) {
				param.setAvatar(avatar);
			}

			param.setId(businessCard.getId());
			param.setName(name);
			param.setPhone(phone);

			// 当地址为空时设置为企业地址
			if (StringUtil.isBlank(address)) {
				// The fallback address comes from the company linked by the card's companyId.
				CropCompany company = companyService.selectById(businessCard.getCompanyId());
				param.setAddress(company.getAddress());
			} else {
				param.setAddress(address);
			}

			// Position and email are set from the request even when empty, unlike avatar.
			param.setPosition(position);
			param.setEmail(email);

			service.updateSelective(param);
			return RestResponse.success("修改成功");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}

	@PostMapping("/api/v1/crop-business-card/user/refresh-avatar")
	public RestResponse refreshAvatar() {
		try {
			String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
			CropBusinessCard businessCard = service.selectByUserId(userId);
			Checker.checkCondition(businessCard == null, "名片不存在，请先创建");

			// The avatar is copied from the corp user record, so a missing user stops the request
			// before any write.
			WxCropUser user = userService.selectById(userId);
			Checker.checkCondition(user == null, "成员不存在");

			CropBusinessCard param = new CropBusinessCard();
			param.setId(businessCard.getId());
			param.setAvatar(user.getAvatar());
			service.updateSelective(param);
			return RestResponse.success("同步成功");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}

	@PostMapping("/api/v1/crop-business-card/user/insert")
	public RestResponse insert(@NotBlankAndLength(min = 2, max = 32, message = "姓名非法") String name,
			@NotBlankOrLength(min = 2, max = 32, message = "职位非法") String position, String email, String avatar,
			String address, @MobilePhoneNumber(nullable = true) String phone) {
		try {
			String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
			String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
			CropBusinessCard businessCard = service.selectByUserId(userId);
			// This check is the reverse of update's: an existing card is the failure, so each user
			// creates a card once.
			Checker.checkCondition(businessCard != null, "名片已存在，不可重复创建");

			String appId = super.getAppId();

			CropCompany company = companyService.selectByAppId(appId);
			// A company is required because the new card copies the company's name, id, logo,
			// server id and, when needed, its address.
			Checker.checkCondition(company == null, "企业资料未创建，请联系管理员创建企业资料");

			businessCard = new CropBusinessCard();
			BaseDomainUtil.initBaseDomain(businessCard, appId);

			// 当地址为空时设置为企业地址
			if (StringUtil.isBlank(address)) {
				businessCard.setAddress(company.getAddress());
			} else {
				businessCard.setAddress(address);
			}

			// 当头像为空时使用微信的头像
			WxCropUser user = userService.selectById(userId);
			// A blank avatar falls back to the corp user's avatar.
			if (StringUtil.isBlank(avatar)) {
				businessCard.setAvatar(user.getAvatar());
			} else {
				businessCard.setAvatar(avatar);
			}

			// Every counter on a new card starts at zero, and so does the sort number.
			businessCard.setCollectQuantity(0);
			businessCard.setCompany(company.getName());
			businessCard.setCompanyId(company.getId());
			businessCard.setCompanyLogo(company.getLogo());
			businessCard.setEmail(email);
			businessCard.setHideQuantity(0);
			businessCard.setName(name);
			businessCard.setPhone(phone);
			businessCard.setPhraseQuantity(0);
			businessCard.setPosition(position);
			businessCard.setServerId(company.getServerId());
			businessCard.setSortNumber(0);
			businessCard.setTopQuantity(0);
			businessCard.setUserId(userId);
			businessCard.setViewPersonQuantity(0);

			// The contact-me config is requested only after all card fields are filled. The card
			// is inserted only after the returned id passes the blank check, so an error from that
			// call or that check leaves no card row.
			CropApp cropApp = cropAppService.selectContact(super.getAppId());
			String accessToken = cropWxService.getCropAccessToken(cropApp);

			// 配置【联系我】方式
			CropCustomerContactWayRequest contactWay = new CropCustomerContactWayRequest();
			contactWay.setAccessToken(accessToken);
			contactWay.setType(1);
			contactWay.setScene(1);
			contactWay.setState("business_card_" + name);

			List<String> userIdList = new ArrayList<>(1);
			userIdList.add(wxUserId);
			contactWay.setUser(userIdList);

			String configId = wechatCronHelper.addCustomerContactWay(contactWay);
			// This is the same blank check update makes with Checker, written through Shift.
			Shift.throwsIfBlank(configId, "创建名片失败：配置【联系我】时出错");
			businessCard.setConfigId(configId);

			service.insert(businessCard);
			return RestResponse.success("创建成功");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}

	@PostMapping("/api/v1/crop-business-card/user/upload-ppt")
	public RestResponse uploadPptAndUpdateIntroductionImages(@RequestParam(name = "file", required = false) MultipartFile file)
			throws IOException {
		try {
			String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
			// A missing file part and an empty upload are both rejected with the same message.
			Checker.checkCondition(file == null || file.getSize() == 0, "文件不能为空");

			FileServer server = businessCardStorationConfigService.ensureWebOffice365FileServer();

			String originalFileName = file.getOriginalFilename();
			int index = originalFileName.lastIndexOf(".");
			// A value of 0 or less rejects names with no dot and names whose only dot comes first.
			// For example, ".pptx" gives 0, while "Deck.PPTX" gives 4 and passes.
			Checker.checkCondition(index <= 0, "文件名称不正确");

			// The suffix keeps the dot and is lowercased, so "Deck.PPTX" yields ".pptx" and
			// matches the allowed list regardless of case.
			String subfix = originalFileName.substring(index).toLowerCase();
			Checker.checkCondition(!StringUtil.in(subfix, ".ppt", ".pptx", ".pdf"), "文件类型不正确");

			// The stored file name is a new UUID plus the suffix; the original name is kept only
			// in the record's name field.
			String randonFileName = SequenceUtil.createUuid() + subfix;

			String formattedPath = FileUploadUtil.upload2Cos(file.getInputStream(), "crop-business-card", randonFileName,
					server);

			// The response returns the stored path and the server host as separate fields.
			Map<String, Object> json = new HashMap<>();
			json.put("url", formattedPath);
			json.put("host", server.getHost());

			// 录入数据库，并交由后台任务转成图像
			CropBusinessCardIntroductionPpt ppt = new CropBusinessCardIntroductionPpt();
			ppt.setAppId(super.getAppId());
			ppt.setCreateTime(new Date());
			// The record id is a second UUID, separate from the one in the stored file name.
			ppt.setId(SequenceUtil.createUuid());
			ppt.setName(originalFileName);
			ppt.setServerId(server.getId());
			ppt.setUrl(formattedPath);
			ppt.setUserId(userId);
			// The record is inserted before the conversion call, and the task receives both the
			// record and the server it was uploaded to.
			pptService.insert(ppt);
			pptTask.convert2Images(ppt, server);

			return RestResponse.success(json);
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
}
