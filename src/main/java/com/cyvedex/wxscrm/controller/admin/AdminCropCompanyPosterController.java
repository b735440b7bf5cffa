/*
 * Admin HTTP endpoints for listing, reading, creating, editing and soft-deleting company posters.
 * Each poster is a background image with a size and a QR code square placed at an offset from the
 * image's top-left corner. Listing and creation first resolve the company configured for the
 * current app id, while editing and deletion go through checkOwnPoster, which compares that
 * company with the poster's company id. Each handler wraps its work in a try block that turns a
 * WegoException into an error response, so the Checker calls act as early exits. Poster responses
 * pass through StorableService.assembleHost before they are returned.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.PositiveInteger;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.domain.CropCompanyPoster;
import com.cyvedex.wxscrm.model.response.CropCompanyPosterResponse;
import com.cyvedex.wxscrm.service.CropCompanyPosterService;
import com.cyvedex.wxscrm.service.CropCompanyService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 企业海报接口
 *
 */
@Validated
@RestController
public class AdminCropCompanyPosterController extends SimpleController {

	/**
	 * Posters are read and written through this service. The other three services resolve the
	 * company, process the responses and supply the file server id stored with a new poster.
	 */
	@Autowired
	private CropCompanyPosterService service;
	@Autowired
    private CropCompanyService companyService;
	@Autowired
    private StorableService storableService;
	@Autowired
    private FileServerService fileServerService;
	
	@GetMapping("/api/admin/v1/crop-company-poster/page")
    public RestResponse selectPage(String name, HttpServletRequest request) {
		try {
    		// Paging parameters come from the request. The same page object is the query input
    		// and, once its list is set, the response body.
    		Page page = super.buildPage(request);
    		
    		CropCompany company = companyService.selectByAppId(super.getAppId());
    		// The condition passed is the failure case, so a missing company stops the request
    		// here, before company.getId() below dereferences it.
    		Checker.checkCondition(company == null, "企业资料未配置，请联系管理员配置");
    		String companyId = company.getId();
    		String appId = super.getAppId();
    		// The query is scoped by both the company id and the app id. The name filter is passed
    		// through unchanged and may be null.
    		List<CropCompanyPosterResponse> list = service.selectOrInitByPage(companyId, appId, name, page);
    		// assembleHost runs on the whole list before the list is put into the page, so every
    		// returned item has been through it.
    		storableService.assembleHost(list);
    		page.setList(list);
    		return RestResponse.success(page);
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
    }
	
    @GetMapping("/api/admin/v1/crop-company-poster/get")
    public RestResponse get(@NotBlankAndLength String id) {
    	try {
	    	CropCompanyPoster poster = service.selectById(id);
	    	// An unknown id yields the "poster does not exist" message, which the catch returns as
	    	// an error response.
	    	Checker.checkCondition(poster == null, "该海报不存在");
	    	CropCompanyPosterResponse response = new CropCompanyPosterResponse(poster);
	    	storableService.assembleHost(response);
	    	return RestResponse.success(response);
    	}catch (WegoException e) {
    		return RestResponse.exception(e);
    	}
    }
    
    /**
     * Numeric fields arrive as strings so the custom constraints can check them. Width, height and
     * qrcodeSize must be positive, while the offsets and sortNumber only need to be unsigned, so
     * an offset of 0 puts the QR code on the left or top edge.
     */
    @PostMapping("/api/admin/v1/crop-company-poster/insert")
    public RestResponse insert(
    		@NotBlankAndLength(min = 1, max = 32, message = "名称非法") String name,
    		@NotBlankAndLength(min = 1, max = 256, message = "海报链接非法") String background,
    		@RequestParam(name = "width", required = false)
    		@PositiveInteger(regardBlankAsDefaultValue = false, message = "宽度非法")String widthString,
    		@RequestParam(name = "height", required = false)
    		@PositiveInteger(regardBlankAsDefaultValue = false, message = "高度非法") String heightString,
    		@RequestParam(name = "qrcodeSize", required = false)
    		@PositiveInteger(regardBlankAsDefaultValue = false, message = "二维码边长非法") String qrcodeSizeString,
    		@RequestParam(name = "qrcodeOffsetX", required = false)
    		@UnsignedInteger(regardBlankAsDefaultValue = false, message = "二维码距离底图左上角(0,0)的水平距离非法")
            String qrcodeOffsetXString,
    		@RequestParam(name = "qrcodeOffsetY", required = false)
    		@UnsignedInteger(regardBlankAsDefaultValue = false, message = "二维码距离底图左上角(0,0)的垂直距离非法")
    		String qrcodeOffsetYString,
    		@RequestParam(name = "sortNumber", required = false)
		@UnsignedInteger(regardBlankAsDefaultValue = false, message = "序号非法")
    		String sortNumberString) {
    	try {
    		CropCompany company = companyService.selectByAppId(super.getAppId());
    		Checker.checkCondition(company == null, "企业资料未配置，请联系管理员配置");
    		// The company id comes from the app's configured company, never from the request, so a
    		// new poster is tied to the caller's company.
    		String companyId = company.getId();
    		
	    	CropCompanyPoster poster = new CropCompanyPoster();
	    	BaseDomainUtil.initBaseDomain(poster, super.getAppId());
	    	poster.setBackground(background);
	    	poster.setCompanyId(companyId);
	    	// Each parseInt turns a validated string into an int; for example, width "750" and
	    	// qrcodeOffsetX "0" store 750 and 0.
	    	poster.setHeight(Integer.parseInt(heightString));
	    	poster.setName(name);
	    	poster.setQrcodeOffsetX(Integer.parseInt(qrcodeOffsetXString));
	    	poster.setQrcodeOffsetY(Integer.parseInt(qrcodeOffsetYString));
	    	poster.setQrcodeSize(Integer.parseInt(qrcodeSizeString));
	    	// ensure() supplies the file server whose id is saved with the poster next to its
	    	// background path.
	    	poster.setServerId(fileServerService.ensure().getId());
	    	poster.setSortNumber(Integer.parseInt(sortNumberString));
	    	poster.setWidth(Integer.parseInt(widthString));
	    	service.insert(poster);
	    	return RestResponse.success("创建成功");
    	}catch (WegoException e) {
    		return RestResponse.exception(e);
    	}
    }
    
    @PostMapping("/api/admin/v1/crop-company-poster/update")
    public RestResponse update(@NotBlankAndLength String id,
    		@NotBlankAndLength(min = 1, max = 32, message = "名称非法") String name,
    		@NotBlankAndLength(min = 1, max = 256, message = "海报链接非法") String background,
    		@RequestParam(name = "width", required = false)
    		@PositiveInteger(regardBlankAsDefaultValue = false, message = "宽度非法") String widthString,
    		@RequestParam(name = "height", required = false)
		@PositiveInteger(regardBlankAsDefaultValue = false, message = "高度非法")String heightString,
    		@RequestParam(name = "qrcodeSize", required = false)
		@PositiveInteger(regardBlankAsDefaultValue = false, message = "二维码边长非法")String qrcodeSizeString,
    		@RequestParam(name = "qrcodeOffsetX", required = false)
		@UnsignedInteger(regardBlankAsDefaultValue = false, message = "维码距离底图左上角(0,0)的水平距离非法") String qrcodeOffsetXString,
    		@RequestParam(name = "qrcodeOffsetY", required = false)
		@UnsignedInteger(regardBlankAsDefaultValue = false, message = "维码距离底图左上角(0,0)的垂直距离非法") String qrcodeOffsetYString,
    		@RequestParam(name = "sortNumber", required = false)
		@UnsignedInteger(regardBlankAsDefaultValue = false, message = "序号非法") String sortNumberString) {
    	try {
	    	// The update object is built fresh with only the id, the edited fields and updateTime;
	    	// companyId and serverId are not set on it.
	    	CropCompanyPoster param = new CropCompanyPoster();
	    	// Ownership is checked before any field is copied, so a poster of another company is
	    	// never passed to updateSelective.
	    	checkOwnPoster(id);
	    	param.setId(id);
	    	param.setBackground(background);
	    	param.setHeight(Integer.parseInt(heightString));
	    	param.setName(name);
	    	param.setQrcodeOffsetX(Integer.parseInt(qrcodeOffsetXString));
	    	param.setQrcodeOffsetY(Integer.parseInt(qrcodeOffsetYString));
	    	param.setQrcodeSize(Integer.parseInt(qrcodeSizeString));
	    	param.setSortNumber(Integer.parseInt(sortNumberString));
	    	param.setWidth(Integer.parseInt(widthString));
	    	param.setUpdateTime(new Date());
	    	service.updateSelective(param);
	    	return RestResponse.success("修改成功");
    	}catch (WegoException e) {
    		return RestResponse.exception(e);
    	}
    }
    
    @PostMapping("/api/admin/v1/crop-company-poster/delete")
    public RestResponse delete(@NotBlankAndLength String id) {
    	try {
	    	CropCompanyPoster param = new CropCompanyPoster();
	    	checkOwnPoster(id);
	    	param.setId(id);
	    	// Deletion is soft: updateSelective sets isDeleted to true, and this code removes no
	    	// row.
	    	param.setIsDeleted(true);
	    	service.updateSelective(param);
	    	return RestResponse.success("删除成功");
    	}catch (WegoException e) {
    		return RestResponse.exception(e);
    	}
    }

    /** Refuses a poster that is not one of the current app's company. */
    private void checkOwnPoster(String id) {
    	CropCompanyPoster poster = service.selectById(id);
    	CropCompany company = companyService.selectByAppId(super.getAppId());
    	// All three failure cases produce the same message: no poster, no company for this app, or
    	// a different company id. The caller therefore cannot tell a foreign poster from a missing
    	// one.
    	Checker.checkCondition(poster == null || company == null || !company.getId().equals(poster.getCompanyId()), "该海报不存在");
    }
}
