/*
 * Returns the company profile configured for the caller's app on both the regular and the h5 path.
 * The stored CropCompany is wrapped in a CropCompanyResponse and passed through
 * StorableService.assembleHost before it is sent.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropCompany;
import com.cyvedex.wxscrm.model.response.CropCompanyResponse;
import com.cyvedex.wxscrm.service.CropCompanyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CropCompanyController extends SimpleController {

    @Autowired
    private CropCompanyService service;

    @Autowired
    private StorableService storableService;

    @GetMapping({"/api/v1/crop-company/get", "/api/v1/h5/crop-company/get"})
    public RestResponse get() {
        try {
            CropCompany companyDb = service.selectByAppId(super.getAppId());
            // A missing profile is reported with the message below. Any WegoException raised in
            // the try block becomes an error response through RestResponse.exception instead of
            // escaping the handler.
            Checker.checkCondition(companyDb == null, "该企业信息未配置");
            CropCompanyResponse response = new CropCompanyResponse(companyDb, null);
            storableService.assembleHost(response);
            return RestResponse.success(response);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }

    }
}
