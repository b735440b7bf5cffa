/*
 * Serves mobile endpoints for customer life cycle stages: listing the stages, assigning a customer
 * to a stage, and reading back a customer's current stage with its category name. Each assignment
 * is one CustomerLifeCycleToUser record per customerId and appId. addUsers updates or creates that
 * record, and searchUser reads it. A new record takes its last user and last time from the
 * customer's most recent follow-user record. The inherited CrudController supplies the app id and
 * the request-based criteria.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wxscrm.domain.CustomerCategory;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleToUser;
import com.cyvedex.wxscrm.service.CustomerCategoryService;
import com.cyvedex.wxscrm.service.CustomerLifeCycleService;
import com.cyvedex.wxscrm.service.CustomerLifeCycleToUserService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MobileCustomerLifeCycleController extends CrudController<CustomerLifeCycle> {
    @Autowired
    private CustomerLifeCycleService service;
    @Autowired
    private CustomerCategoryService customerCategoryService;
    @Autowired
    private CustomerLifeCycleToUserService toUserService;
    @Autowired
    private WxCropCustomerFollowUserService followUserService;

    @Override
    public CrudService<CustomerLifeCycle> getService(){
        return service;
    }

    @GetMapping("/api/v1/customer_life_cycle/list")
    public RestResponse getList(HttpServletRequest request){
        // Filters come from the request through the inherited criteria builder, and results are
        // sorted by sortNo so stages come back in display order.
        List<CustomerLifeCycle> customerLifeCycles = service.selectList(buildJpaCriteria(request).orderBy("sortNo"));
        return RestResponse.success(customerLifeCycles);
    }

    @PostMapping("/api/v1/customer_life_cycle/users")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse addUsers(@Valid @RequestBody CustomerLifeCycleToUser toUser){
        String appId = getAppId();
        // The lookup is scoped to the current app, so one customer can hold a separate assignment
        // per app, and an existing record is updated in place rather than duplicated.
        CustomerLifeCycleToUser select = toUserService.select(JpaCriteria.builder().eq("customerId", toUser.getCustomerId()).eq("appId", appId));
        if(select!=null) {
            // On update only the stage and divide time change; last user and last time keep their
            // stored values.
            select.setCustomerLifeCycleId(toUser.getCustomerLifeCycleId());
            select.setDivideTime(new Date());
            int update = toUserService.updateSelective(select);
            return responseByRows(update);
        }else {
            toUser.setDivideTime(new Date());
            toUser.setId(SequenceUtil.createUuid());
            // Sorting by createAt descending, with a one-row limit added to the order clause,
            // takes the newest follow record. If none exists the customer id is rejected, and
            // because the transaction rolls back on any exception, nothing is inserted.
            WxCropCustomerFollowUser followUser = followUserService.select(JpaCriteria.builder().eq("customerId", toUser.getCustomerId()).orderBy("createAt desc limit 1"));
            Shift.throwsIfNull(followUser, "客户id非法");
            toUser.setLastUserId(followUser.getUserId());
            // createAt holds seconds, so it is multiplied by 1000 for Date; for example, 1600
            // becomes 1600000 ms.
            toUser.setLastTime(new Date(followUser.getCreateAt()*1000L));
            toUser.setAppId(appId);
            int row = toUserService.insert(toUser);
            return responseByRows(row);
        }
    }

    @GetMapping("/api/v1/customer_life_cycle/users")
    public RestResponse searchUser(String id){
        String appId = super.getAppId();
        CustomerLifeCycleToUser select = toUserService.select(JpaCriteria.builder().eq("customerId", id).eq("appId",appId));
        if (select == null) {
            // With no assignment for this app, a success response carrying a text message is
            // returned instead of a stage object.
            return RestResponse.success("未设置生命周期");
        }
        CustomerLifeCycle customerLifeCycle = service.selectById(select.getCustomerLifeCycleId());
        String categoryId = customerLifeCycle.getCategoryId();
        CustomerCategory category = customerCategoryService.selectById(categoryId);
        // The category name is attached only when the category is found; otherwise the stage is
        // returned without it.
        if (category != null) {
            customerLifeCycle.setCategory(category.getName());
        }
        return RestResponse.success(customerLifeCycle);
    }
}
