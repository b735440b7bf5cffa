/*
 * Lets admins page customers that carry personal tags and list the tag ids on one customer. Paging
 * uses a service query that returns customer responses. The per-customer lookup selects the link
 * rows and reduces them to plain tag id strings for the client.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CustomerBelongPersonalTag;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.service.CustomerBelongPersonalTagService;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminCustomerBelongPersonalTagController")
@RequestMapping("/api/admin/v1/customerBelongPersonalTag")
public class CustomerBelongPersonalTagController extends CrudController<CustomerBelongPersonalTag> {

    @Autowired
    private CustomerBelongPersonalTagService service;

    @Override
    public CrudService<CustomerBelongPersonalTag> getService() {
        return service;
    }

    @GetMapping("/page")
    @Override
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        List<CustomerResponse> lists = service.pageCustomer(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    @GetMapping("/listByCustomerId")
    public RestResponse listByCustomerId(String customerId, HttpServletRequest request){
        Shift.throwsIfBlank(customerId, "客户ID不能为空");
        // Filters on customerId alone; no app condition is added here.
        JpaCriteria criteria = JpaCriteria.builder().eq("customerId", customerId);
        List<CustomerBelongPersonalTag> lists = service.selectList(criteria);
        // Starts as an empty list, so a null query result still yields an empty JSON array.
        List<String> results = new LinkedList<>();
        if(lists!=null){
            results = lists.stream().map(item -> item.getTagId()).collect(Collectors.toList());
        }
        return RestResponse.success(results);
    }

}
