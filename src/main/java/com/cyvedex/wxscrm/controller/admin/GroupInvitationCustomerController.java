/*
 * Admin endpoints for invitation customer records: a plain page through service.page, and
 * pageUserCutomer. pageUserCutomer lists the customers of the given members, filtered by behavior
 * tags and by the date the customer was added, using the same day-bound date handling as
 * invitation creation.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.service.GroupInvitationCustomerService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/groupInvitationCustomer")
public class GroupInvitationCustomerController extends CrudController<GroupInvitationCustomer> {

    @Autowired
    private GroupInvitationCustomerService service;

    public CrudService<GroupInvitationCustomer> getService() {
        return service;
    }
    
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        // Passes the request's paging and filter parameters straight to the service without extra
        // checks.
        Page page = buildPage(request);
        List<GroupInvitationCustomer> lists = service.page(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    @GetMapping("/pageUserCutomer")
    public RestResponse pageUserCutomer(HttpServletRequest request) {
        Page page = buildPage(request);

        String userId = page.getString("userId");
        String behaviorTagId = page.getString("behaviorTagId");
        String startCreateDate = page.getString("startCreateDate");
        String endCreateDate = page.getString("endCreateDate");

        Shift.throwsIfBlank(userId, "成员id不能为空");
        // userId is required and may hold several ids joined by underscores, for example "u1_u2"
        // becomes ["u1", "u2"]; behaviorTagId is split the same way when present.
        page.put("userIdList", userId.split("_"));
        if (StringUtils.isNotBlank(behaviorTagId)) {
            page.put("behaviorTagIdList", behaviorTagId.split("_"));
        }
        try {
            if (StringUtils.isNotBlank(startCreateDate)) {
                // The start day begins at 00:00:00 and the end day ends at 23:59:59, both sent as
                // epoch seconds so the whole end day is included.
                Date start = DateUtil.parseTime(startCreateDate + " 00:00:00");
                long startCreateAt = start.getTime() / 1000;
                page.put("startCreateAt", startCreateAt);
            }
            if (StringUtils.isNotBlank(endCreateDate)) {
                Date end = DateUtil.parseTime(endCreateDate + " 23:59:59");
                long endCreateAt = end.getTime() / 1000;
                page.put("endCreateAt", endCreateAt);
            }
        } catch (Exception e) {
            // A date that cannot be parsed becomes a validation error instead of an unhandled
            // exception.
            Shift.throwsIfInvalid(true, "添加日期格式有误");
        }

        List<WxCropCustomer> lists = service.pageUserCutomer(page);
        page.setList(lists);

        return RestResponse.success(page);
    }
}
