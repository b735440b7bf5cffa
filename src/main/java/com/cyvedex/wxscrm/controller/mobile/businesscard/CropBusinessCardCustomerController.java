/*
 * Lets the logged-in corp user page through customers linked to their own business card, split
 * four ways: viewed, hidden, topped and saved. Each handler builds a Page from the request,
 * resolves the caller's card id through ensureBusinessCardId, and asks the service for that page's
 * rows. It then stores the rows in the page and returns it. None of the handlers has a try block,
 * so exceptions from the session lookup or the missing-card check leave the handler instead of
 * becoming RestResponse.exception.
 */
package com.cyvedex.wxscrm.controller.mobile.businesscard;

import com.simple.mybatis.Page;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.model.response.CropBusinessCardCustomerResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardCustomerService;
import com.cyvedex.wxscrm.service.CropBusinessCardService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CropBusinessCardCustomerController extends SimpleController {
    @Autowired
    private CropBusinessCardService businessCardService;
    @Autowired
    private CropBusinessCardCustomerService service;

    @GetMapping("/api/v1/crop-business-card-customer/view-page")
    public RestResponse selectViewCustomerPage(HttpServletRequest request) {
        Page page = super.buildPage(request);
        List<CropBusinessCardCustomerResponse> list = service.selectViewPage(this.ensureBusinessCardId(), page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/v1/crop-business-card-customer/hide-page")
    public RestResponse selectHideCustomerPage(HttpServletRequest request) {
        Page page = super.buildPage(request);
        List<CropBusinessCardCustomerResponse> list = service.selectHidePage(this.ensureBusinessCardId(), page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/v1/crop-business-card-customer/top-page")
    public RestResponse selectTopCustomerPage(HttpServletRequest request) {
        Page page = super.buildPage(request);
        List<CropBusinessCardCustomerResponse> list = service.selectTopPage(this.ensureBusinessCardId(), page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/v1/crop-business-card-customer/save-page")
    public RestResponse selectSaveCustomerPage(HttpServletRequest request) {
        Page page = super.buildPage(request);
        List<CropBusinessCardCustomerResponse> list = service.selectSavePage(this.ensureBusinessCardId(), page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * The card id always comes from the session user, never from the request, so a caller only
     * sees customers of their own card. It throws when there is no session user or the user has no
     * card yet.
     */
    private String ensureBusinessCardId() {
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        CropBusinessCard businessCard = businessCardService.selectByUserId(userId);
        Checker.checkCondition(businessCard == null, "名片未创建");
        return businessCard.getId();
    }
}
