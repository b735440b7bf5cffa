/*
 * Manages the corp user's personal introduction: create it once, update it, and read it back with
 * its tags. Every endpoint keys on the session user id, so a user only touches their own
 * introduction. Insert and update both build data from the request together with the app's company
 * record, and tags are stored separately from the introduction through the tag service. Each
 * handler converts a caught WegoException into an error response.
 */
package com.cyvedex.wxscrm.controller.mobile.businesscard;

import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardIntroduction;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.model.request.CropBusinessCardIntroductionRequest;
import com.cyvedex.wxscrm.model.response.CropBusinessCardIntroductionUserResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardIntroductionService;
import com.cyvedex.wxscrm.service.CropBusinessCardTagService;
import com.cyvedex.wxscrm.service.CropCompanyService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CropBusinessCardIntroductionController extends SimpleController {
    @Autowired
    private CropBusinessCardIntroductionService service;
    @Autowired
    private CropBusinessCardTagService tagService;
    @Autowired
    private CropCompanyService companyService;
    @Autowired
    private StorableService storableService;

    @PostMapping("/api/v1/crop-business-card-introduction/insert")
    public RestResponse insert(@Validated @RequestBody CropBusinessCardIntroductionRequest request) {
        try {
            String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
            CropBusinessCardIntroduction introduction = service.selectByUserId(userId);
            // Only one introduction per user is allowed, so an existing one rejects the insert;
            // update is the path for changes.
            Checker.checkCondition(introduction != null, "无法重复创建个人简介");
            CropCompany company = companyService.selectByAppId(super.getAppId());
            // The company must be configured before the request can be turned into introduction
            // and tag records, since both conversions take it as input.
            Checker.checkCondition(company == null, "企业信息未配置，请联系管理员");
            // Tags are built from the same request and company; batch insert runs only for a
            // non-empty list, so a request without tags inserts just the introduction.
            List<CropBusinessCardTag> tagList = request.ofTag(company, userId);
            service.insert(request.ofIntroduction(company, userId));
            if (Checker.listNotEmpty(tagList)) {
                tagService.insertBatch(tagList);
            }
            return RestResponse.success("创建成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @PostMapping("/api/v1/crop-business-card-introduction/update")
    public RestResponse update(@Validated @RequestBody CropBusinessCardIntroductionRequest request) {
        try {
            String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
            CropBusinessCardIntroduction introduction = service.selectByUserId(userId);
            // Update requires an existing introduction; a user who never called insert is told to
            // create one first.
            Checker.checkCondition(introduction == null, "请先创建个人简介");
            CropCompany company = companyService.selectByAppId(super.getAppId());
            // Education experience goes through ofIntroduction, getting the same conversion as on
            // insert. The following fields are copied raw from the request, and fields not listed
            // here keep their stored values.
            introduction.setEducationExperience(request.ofIntroduction(company, userId).getEducationExperience());
            introduction.setImages(request.getImages());
            introduction.setSlogan(request.getSlogan());
            introduction.setVideoCover(request.getVideoCover());
            introduction.setVideoId(request.getVideoId());
            introduction.setVideoUrl(request.getVideoUrl());
            service.update(introduction);
            // Tags are handed to refreshIntroductionTag with the user id and the company's appId
            // rather than written onto the introduction.
            tagService.refreshIntroductionTag(request.getTags(), userId, company.getAppId());
            return RestResponse.success("修改成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @GetMapping({"/api/v1/crop-business-card-introduction/get", "/api/v1/h5/crop-business-card-introduction/get"})
    public RestResponse get() {
        try {
            String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
            CropBusinessCardIntroduction introduction = service.selectByUserId(userId);
            Checker.checkCondition(introduction == null, "请先创建个人简介");
            List<CropBusinessCardTag> tagDbList = tagService.selectListByUserId(userId);
            // The response combines the stored introduction with the user's tag rows loaded
            // separately by user id.
            CropBusinessCardIntroductionUserResponse response = new CropBusinessCardIntroductionUserResponse(introduction, tagDbList);
            // Host assembly runs on the finished response, as the card controller does for its
            // card lists before returning them.
            storableService.assembleHost(response);
            return RestResponse.success(response);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }
}
