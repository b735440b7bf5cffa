/*
 * Admin CRUD for customer groups, plus endpoints that add customers to a group or remove them,
 * delegated to the membership service. Most CRUD calls forward to the inherited CrudController.
 * Delete is the exception: it is refused while any membership still references the group. The
 * membership endpoints behave like the add and remove endpoints of the customer group membership
 * controller and use the same underscore-joined id format.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CustomerGroup;
import com.cyvedex.wxscrm.service.CustomerBelongGroupService;
import com.cyvedex.wxscrm.service.CustomerGroupService;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(("/api/admin/v1/customerGroup"))
public class CustomerGroupController extends CrudController<CustomerGroup> {

    @Autowired
    private CustomerGroupService service;

    @Autowired
    private CustomerBelongGroupService customerBelongGroupService;

    @Override
    public CrudService<CustomerGroup> getService() {
        return service;
    }

    @GetMapping("/get")

    public RestResponse get(String id, HttpServletRequest request){
        return super.get(id);
    }

    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        return super.list(request);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        return super.page(request);
    }

    @PostMapping("/add")

    public RestResponse insert(@Valid @RequestBody CustomerGroup vo, HttpServletRequest request){
        return super.insert(vo);
    }

    @PostMapping("/update")

    public RestResponse update(@Valid @RequestBody CustomerGroup vo, HttpServletRequest request){
        return super.update(vo);
    }

    @PostMapping("/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        // A group that still has members cannot be deleted, so no membership is ever left pointing
        // at a missing group.
        boolean exists = customerBelongGroupService.existsGroup(id);
        Shift.throwsIfInvalid(exists, "该分组已使用，不可删除");
        return super.delete(id);
    }

    @PostMapping("/pullCustomer")
    public RestResponse pullCustomer(String groupId, String customerIds, HttpServletRequest request) {
        // Checks the customer list before the group id, so a request missing both reports the
        // customer error.
        Shift.throwsIfBlank(customerIds, "客户ID不能为空");
        Shift.throwsIfBlank(groupId, "分組ID不能为空");
        // "c1_c2" adds the two customers c1 and c2 to the group in one service call.
        int row = customerBelongGroupService.pullCustomer(groupId, Arrays.asList(customerIds.split("_")));
        return responseByRows(row);
    }

    @PostMapping("/removeCustomer")
    public RestResponse removeCustomer(String groupId, String customerId, HttpServletRequest request) {
        Shift.throwsIfBlank(customerId, "客户ID不能为空");
        Shift.throwsIfBlank(groupId, "分組ID不能为空");
        // Removes only the membership that matches both ids; the group and the customer records
        // themselves are left in place.
        int row = customerBelongGroupService.deleteByGroupIdAndCustomerId(groupId, customerId);
        return responseByRows(row);
    }

}
