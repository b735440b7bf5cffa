/*
 * Serves read-only admin views of message send tasks, a single lookup by id and a paged listing,
 * both answered from MessageSendTaskService.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.MessageSendTask;
import com.cyvedex.wxscrm.service.MessageSendTaskService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMessageSendTaskController")
@RequestMapping(value = "/api/admin/v1/messageSendTask")
public class MessageSendTaskController extends CrudController<MessageSendTask>{

	@Autowired
    private MessageSendTaskService service;

    @Override
    public CrudService<MessageSendTask> getService() {
        return service;
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
    	// No existence check is made here; whatever selectById returns is wrapped in a success
    	// response.
    	MessageSendTask task = service.selectById(id);
        return RestResponse.success(task);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // The page built from the request gets a createTime range, a like match on name and
        // newest-first order. selectPage reads those settings, and the same page object carries
        // the resulting rows back to the client.
        page.between("createTime")
    		.like("name")
    		.orderBy("createTime desc");
        List<MessageSendTask> list = service.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

}
