/*
 * Serves /api/v1/friend: paged lists of employees with their added-customer counts and of employee
 * customers, and marking an assigned customer as copied, next to the CRUD operations the
 * CrudController base provides for Friend through FriendService. Both paged endpoints build a Page
 * from the request, let a service fill the rows, and return that same Page with the list set on
 * it.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.mq.WxCropCustomerSender;
import com.cyvedex.wxscrm.domain.Friend;
import com.cyvedex.wxscrm.domain.FriendCustomer;
import com.cyvedex.wxscrm.model.response.FriendCustomerResponse;
import com.cyvedex.wxscrm.model.response.FriendUserResponse;
import com.cyvedex.wxscrm.service.FriendCustomerService;
import com.cyvedex.wxscrm.service.FriendService;
import com.cyvedex.wxscrm.service.FriendUserService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 客户控制器
 *
 */
@RestController
@RequestMapping("/api/v1/friend")
public class FriendController extends CrudController<Friend> {

    @Autowired
    private FriendService service;
    @Autowired
    private FriendUserService friendUserService;
    @Autowired
    private FriendCustomerService friendCustomerService;
    @Autowired
    protected AuthenticationUser authUser;
    @Autowired
    protected WxCropCustomerSender wxCropCustomerSender;

    @Override
    public CrudService<Friend> getService() {
        return service;
    }

    /**
     * 分页获取员工所添加客户个数
     */
    @GetMapping("/pageUser")
    public RestResponse pageUser(HttpServletRequest request){
        Page page = buildPage(request);
        List<FriendUserResponse> list = friendUserService.pageUser(page);

        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 分页获取员工客户
     */
    @GetMapping("/pageCustomer")
    public RestResponse pageCustomer(HttpServletRequest request){
        Page page = buildPage(request);
        List<FriendCustomerResponse> list = friendCustomerService.pageCustomer(page);

        page.setList(list);
        return RestResponse.success(page);
    }

    @Autowired
    protected WxCropCustomerService wxCropCustomerService;

    @GetMapping("/copyCustomer")
    public RestResponse copyCustomer(String id, HttpServletRequest request){
        Shift.throwsIfBlank(id, "ID不能为空");
        FriendCustomer friendCustomer = friendCustomerService.selectById(id);
        Shift.throwsIfNull(friendCustomer, "分配的客户不存在");
        friendCustomer.setIsCopied(true);
        friendCustomer.setCopyTime(new Date());
        friendCustomerService.updateSelective(friendCustomer);
        return RestResponse.success(friendCustomer);
    }
}
