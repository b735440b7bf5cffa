/*
 * Exposes CRUD endpoints for ActionTrace records under /api/v1/actionTrace. The generic handlers
 * are inherited from CrudController and reach the injected ActionTraceService through getService;
 * only the list endpoint is overridden.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.ActionTrace;
import com.cyvedex.wxscrm.service.ActionTraceService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/actionTrace")
public class ActionTraceController extends CrudController<ActionTrace> {
    @Autowired
    private ActionTraceService service;

    @Override
    public CrudService<ActionTrace> getService() {
        // Inherited handlers that call getService reach ActionTraceService through this return
        // value.
        return service;
    }

    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        JpaCriteria bootmap = this.buildJpaCriteria(request);
        // After the request filters are applied, appId is pinned to the literal "default", so only
        // rows stored under that value are listed, whatever app the caller belongs to.
        bootmap.eq("appId", "default");
        List<ActionTrace> lists = getService().selectList(bootmap);
        return RestResponse.success(lists);
    }
}
