/*
 * Lists the company posters for the caller's app. It first resolves the app's company, then asks
 * CropCompanyPosterService for that company's posters, and applies StorableService.assembleHost to
 * the whole list.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.model.response.CropCompanyPosterResponse;
import com.cyvedex.wxscrm.service.CropCompanyPosterService;
import com.cyvedex.wxscrm.service.CropCompanyService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CropCompanyPosterController extends SimpleController {

    @Autowired
    private CropCompanyPosterService service;

    @Autowired
    private CropCompanyService companyService;

    @Autowired
    private StorableService storableService;

    @GetMapping("/api/v1/crop-company-poster/list")
    public RestResponse selectList(HttpServletRequest request) {
        try {
            //获取企业信息，非空判断
            CropCompany company = companyService.selectByAppId(super.getAppId());
            // The company must exist because its id keys the poster lookup; without it the request
            // ends with the configuration message.
            Checker.checkCondition(company == null, "企业资料未配置，请联系管理员配置");

            //构建Page
            Page page = super.buildPage(request);
            // Counting is switched off and the page size is set to Integer.MAX_VALUE, so one page
            // holds every poster. Only the list, not the page, is returned.
            page.setCount(false);
            page.setPageSize(Integer.MAX_VALUE);

            //构建企业海报列表
            String companyId = company.getId();
            String appId = super.getAppId();

            List<CropCompanyPosterResponse> list = service.selectOrInitByPage(companyId, appId, null, page);
            storableService.assembleHost(list);
            return RestResponse.success(list);
        } catch (WegoException e) {
            // A WegoException from any step is returned as an error response instead of
            // propagating.
            return RestResponse.exception(e);
        }
    }
}
