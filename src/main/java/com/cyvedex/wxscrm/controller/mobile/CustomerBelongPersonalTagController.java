/*
 * Returns the personal tag ids attached to a customer. listByCustomerId rejects a blank customer
 * id, selects that customer's CustomerBelongPersonalTag rows through the service, and maps each
 * row to its tag id.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CustomerBelongPersonalTag;
import com.cyvedex.wxscrm.service.CustomerBelongPersonalTagService;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * 属于该客户的个人标签
 *
 */
@RestController
@RequestMapping("/api/v1/customerBelongPersonalTag")
public class CustomerBelongPersonalTagController extends CrudController<CustomerBelongPersonalTag> {
    @Autowired
    private CustomerBelongPersonalTagService service;

    @Override
    public CrudService<CustomerBelongPersonalTag> getService() {
        return service;
    }

    @GetMapping("/listByCustomerId")
    public RestResponse listByCustomerId(String customerId, HttpServletRequest request) {
        Shift.throwsIfBlank(customerId, "客户ID不能为空");
        JpaCriteria criteria = JpaCriteria.builder().eq("customerId", customerId);
        List<CustomerBelongPersonalTag> lists = service.selectList(criteria);
        // Starting from an empty list means a null result from selectList still yields an empty
        // array rather than null. Otherwise each row maps to its tag id in the order selectList
        // returned them; for example, two rows with tags A and B give [A, B].
        List<String> results = new LinkedList<>();
        if(lists!=null){
            results = lists.stream().map(CustomerBelongPersonalTag::getTagId).collect(Collectors.toList());
        }
        return RestResponse.success(results);
    }
}
