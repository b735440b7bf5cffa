/*
 * Serves an employee's SOP to-do missions inside WeCom, always keyed by the wxUserId from the
 * WeCom session. The two page endpoints build a page from the request's paging parameters and add
 * status, type and owner filters. They then replace the page's mission list with response objects
 * carrying each mission's template materials and, for group sends only, its per-customer units.
 * Finish and ignore load a mission by id and owner, allow the change only from ONGOING, and write
 * the new status with a timestamp. Finish-unit does the same for one customer unit through the
 * customer service.
 */
package com.cyvedex.wxscrm.controller.mobile.sop;

import com.simple.mybatis.Page;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.sop.SopMission;
import com.cyvedex.wxscrm.domain.sop.SopMissionCustomer;
import com.cyvedex.wxscrm.domain.sop.SopMissionMaterial;
import com.cyvedex.wxscrm.enums.SopMissionStatus;
import com.cyvedex.wxscrm.enums.SopMissionType;
import com.cyvedex.wxscrm.model.response.sop.SopMissionGroupSendListResponse;
import com.cyvedex.wxscrm.service.sop.SopMissionCustomerService;
import com.cyvedex.wxscrm.service.sop.SopMissionMaterialService;
import com.cyvedex.wxscrm.service.sop.SopMissionService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class SopMissionController extends SimpleController{
    @Autowired
    private SopMissionService service;
    @Autowired
    private SopMissionMaterialService materialService;
    @Autowired
    private SopMissionCustomerService missionCustomerService;

    // 进行中的群发和朋友圈的待办数量
    @GetMapping("/api/v1/sop-mission/count")
    public RestResponse count(){
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        return RestResponse.success(service.countOngoingMissionGroupByType(wxUserId));
    }

    @GetMapping("/api/v1/sop-mission/group-send/page")
    public RestResponse selectGroupSendPage(String status, HttpServletRequest request){
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        String type = SopMissionType.GROUP_SEND.value();

        Page page = super.buildPage(request);
        // A blank status adds no status filter, so missions of every status for this employee and
        // type are listed.
        if(StringUtil.isNotBlank(status)){
            page.eq("status", status);
        }
        page.eq("type", type);
        page.eq("wxUserId", wxUserId);
        List<SopMission> list = service.selectPage(page);
        // 20 is only the initial capacity; the list grows if the page holds more missions.
        List<SopMissionGroupSendListResponse> responseList = new ArrayList<>(20);
        if(Checker.listNotEmpty(list)){
            for(SopMission mission: list){
                String missionTemplateId = mission.getSopMissionTemplateId();
                // Each mission costs two extra queries, materials by template and customers by
                // mission, so a page of 10 missions makes 20 more calls.
                List<SopMissionMaterial> materialList = materialService.selectListBySopMissionTemplateId(missionTemplateId);
                String missionId = mission.getId();
                List<SopMissionCustomer> customerList = missionCustomerService.selectListBySopMissionId(missionId);
                responseList.add(new SopMissionGroupSendListResponse(mission, materialList, customerList));
            }
        }
        // The same page object is returned, with its mission entities swapped for the response
        // objects built above.
        page.setList(responseList);
        return RestResponse.success(page);
    }

    // 朋友圈查询时，去掉查询customerList列表
    @GetMapping("/api/v1/sop-mission/moments/page")
    public RestResponse selectMomentsPage(String status, HttpServletRequest request){
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        String type = SopMissionType.MOMENTS.value();

        Page page = super.buildPage(request);
        if(StringUtil.isNotBlank(status)){
            page.eq("status", status);
        }
        page.eq("type", type);
        page.eq("wxUserId", wxUserId);
        List<SopMission> list = service.selectPage(page);
        List<SopMissionGroupSendListResponse> responseList = new ArrayList<>(20);
        if(Checker.listNotEmpty(list)){
            for(SopMission mission: list){
                String missionTemplateId = mission.getSopMissionTemplateId();
                List<SopMissionMaterial> materialList = materialService.selectListBySopMissionTemplateId(missionTemplateId);
                // Moments reuse the group-send response type, passing null instead of a customer
                // list.
                responseList.add(new SopMissionGroupSendListResponse(mission, materialList, null));
            }
        }
        page.setList(responseList);
        return RestResponse.success(page);
    }

    /**
     * Both paths reach this one handler and the mission's type is not checked, so either path
     * finishes a group-send or a moments mission.
     */
    @PostMapping({"/api/v1/sop-mission/group-send/finish", "/api/v1/sop-mission/moments/finish"})
    public RestResponse finishMission(@NotBlankAndLength String id){
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // Looked up by id together with the caller's wxUserId; no match fails with 该任务不存在或已被删除.
        SopMission mission = service.selectByIdAndWxUserId(id, wxUserId);
        Checker.checkCondition(mission == null, "该任务不存在或已被删除");
        // Only ONGOING missions change, so calling again after finishing returns an error instead
        // of rewriting the finish time.
        if(!StringUtil.equals(mission.getStatus(), SopMissionStatus.ONGOING.value())){
            return RestResponse.error("只有进行中的任务才能完成");
        }
        // A fresh object holding only id, finish time and status is sent to updateSelective, not
        // the loaded mission.
        SopMission param = new SopMission();
        param.setId(id);
        param.setFinishTime(new Date());
        param.setStatus(SopMissionStatus.FINISHED.value());
        service.updateSelective(param);
        return RestResponse.success("任务已完成");
    }

    @PostMapping("/api/v1/sop-mission/group-send/finish-unit")
    public RestResponse finishMissionUnit(@NotBlankAndLength String id){
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // The id names a SopMissionCustomer row and is looked up together with wxUserId, not
        // through its mission.
        SopMissionCustomer missionUnit = missionCustomerService.selectByIdAndWxUserId(id, wxUserId);
        Checker.checkCondition(missionUnit == null, "该客户任务不存在或已被删除");
        if(!StringUtil.equals(missionUnit.getStatus(), SopMissionStatus.ONGOING.value())){
            return RestResponse.error("只有进行中的任务才能完成");
        }
        // The service receives the loaded row and performs the status change for this one
        // customer.
        missionCustomerService.finish(missionUnit);
        return RestResponse.success("该客户的任务已完成");
    }

    @PostMapping({"/api/v1/sop-mission/group-send/ignore", "/api/v1/sop-mission/moments/ignore"})
    public RestResponse ignore(@NotBlankAndLength String id){
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        SopMission mission = service.selectByIdAndWxUserId(id, wxUserId);
        Checker.checkCondition(mission == null, "该任务不存在或已被删除");
        // This is the same ONGOING guard as finishing, so a finished mission cannot be ignored and
        // an ignored one cannot be finished.
        if(!StringUtil.equals(mission.getStatus(), SopMissionStatus.ONGOING.value())){
            return RestResponse.error("只有进行中的任务才能忽略");
        }
        SopMission param = new SopMission();
        param.setId(id);
        param.setIgnoreTime(new Date());
        // Ignoring records ignoreTime rather than finishTime.
        param.setStatus(SopMissionStatus.IGNORED.value());
        service.updateSelective(param);
        return RestResponse.success("任务已忽略");
    }

}
