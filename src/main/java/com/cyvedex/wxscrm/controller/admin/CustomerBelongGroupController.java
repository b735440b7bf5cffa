/*
 * Manages which customers belong to a customer group. It pages the customers of groups, adds
 * several customers to one group in a single call, and removes one customer from a group. The
 * service does the storage, and responseByRows turns its affected-row count into the response.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CustomerBelongGroup;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.service.CustomerBelongGroupService;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/customerBelongGroup")
public class CustomerBelongGroupController extends CrudController<CustomerBelongGroup> {

    @Autowired
    private CustomerBelongGroupService service;

    @Override
    public CrudService<CustomerBelongGroup> getService() {
        return service;
    }

    @GetMapping("/pageCustomer")
    public RestResponse pageCustomer(HttpServletRequest request) {
        Page page = buildPage(request);
        List<CustomerResponse> lists = service.pageCustomer(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    @PostMapping("/addCustomer")
    public RestResponse addCustomer(String groupId, String customerIds, HttpServletRequest request) {
        Shift.throwsIfBlank(customerIds, "客户ID不能为空");
        Shift.throwsIfBlank(groupId, "分組ID不能为空");
        // Customer ids arrive joined by underscores, so "c1_c2_c3" adds three customers to the
        // group in one service call.
        int row = service.pullCustomer(groupId, Arrays.asList(customerIds.split("_")));
        return responseByRows(row);
    }

    @PostMapping("/removeCustomer")
    public RestResponse removeCustomer(String groupId, String customerId, HttpServletRequest request) {
        Shift.throwsIfBlank(customerId, "客户ID不能为空");
        Shift.throwsIfBlank(groupId, "分組ID不能为空");
        // Removes only the single membership that matches both the group and the customer.
        int row = service.deleteByGroupIdAndCustomerId(groupId, customerId);
        return responseByRows(row);
    }
}
