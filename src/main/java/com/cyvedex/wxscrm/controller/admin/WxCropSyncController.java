/*
 * Exposes one admin endpoint that calls WxCropSyncService.refresh for the current app and reports
 * success once that call returns.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.service.WxCropSyncService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/wxCropSync")
public class WxCropSyncController extends SimpleController {

    @Autowired
    private WxCropSyncService wxCropSyncService;

    @GetMapping("/refresh")
    public RestResponse refreshData(HttpServletRequest request) {
        // Success is returned whenever refresh finishes without throwing; the second argument is
        // always the fixed string "-1".
        wxCropSyncService.refresh(super.getAppId(),"-1");
        return RestResponse.success("刷新成功");
    }

}
