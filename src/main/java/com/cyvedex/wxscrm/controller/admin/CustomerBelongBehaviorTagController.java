/*
 * Gives admins a paged view of behaviour tags attached to customers and a way to attach one.
 * Paging goes through a service query that returns response objects instead of raw entities.
 * Saving hands the customer and tag to the service, which stores the link and refreshes related
 * data.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTag;
import com.cyvedex.wxscrm.model.response.CustomerBelongBehaviorTagResponse;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminCustomerBelongBehaviorTagController")
@RequestMapping("/api/admin/v1/customerBelongBehaviorTag")
public class CustomerBelongBehaviorTagController extends CrudController<CustomerBelongBehaviorTag> {

    @Autowired
    private CustomerBelongBehaviorTagService service;
    
    @Override
    public CrudService<CustomerBelongBehaviorTag> getService() {
        return service;
    }

    @GetMapping("/page")
    @Override
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        List<CustomerBelongBehaviorTagResponse> lists = service.page(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    @PostMapping("/save")
    public RestResponse save(String customerId, String tagId) {
        service.saveAndRefresh(customerId, tagId,null);
        return RestResponse.success("设置成功");
    }

}
