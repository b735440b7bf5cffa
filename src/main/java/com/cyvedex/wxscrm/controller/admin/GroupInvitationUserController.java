/*
 * Admin endpoints for invitation member records: paging through service.page, and listStatUser.
 * listStatUser hands request parameters to statUser and returns the member stats as a plain list,
 * without paging.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.GroupInvitationUser;
import com.cyvedex.wxscrm.service.GroupInvitationUserService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/groupInvitationUser")
public class GroupInvitationUserController extends CrudController<GroupInvitationUser> {

    @Autowired
    private GroupInvitationUserService service;

    public CrudService<GroupInvitationUser> getService() {
        return service;
    }
    
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        List<GroupInvitationUser> lists = service.page(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    @GetMapping("/listStatUser")
    public RestResponse listStatUser(HttpServletRequest request) {
        Bootmap param = new Bootmap();
        // Fills param from the request through the inherited build method, and param then becomes
        // the statUser filter.
        build(param, request);
        
        // Returns the full stat list with no paging, unlike the page endpoint.
        List<GroupInvitationUser> list = service.statUser(param);
        
        return RestResponse.success(list);
    }

}
