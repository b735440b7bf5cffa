/*
 * Serves admin endpoints that manage the current app's customer life-cycle stages and the links
 * that place customers into those stages. Stage rows go through CustomerLifeCycleService and
 * customer-to-stage links go through CustomerLifeCycleToUserService. Follow-user and
 * corporate-user lookups enrich or validate those rows. Update, batch update and delete first
 * confirm through checkOwnLifeCycle that the stage carries the caller's appId. Those three and
 * add_users are transactional, so an exception partway through undoes earlier writes in the same
 * request. The users listing and the export share the same per-stage member query, selectToUser.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.excel.ExcelBook;
import com.cyvedex.util.excel.ExcelSheet;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleToUser;
import com.cyvedex.wxscrm.model.response.CustomerLifeCycleResponse;
import com.cyvedex.wxscrm.model.response.CustomerLifeCycleToUserResponse;
import com.cyvedex.wxscrm.service.CustomerLifeCycleService;
import com.cyvedex.wxscrm.service.CustomerLifeCycleToUserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminCustomerLifeCycleController extends CrudController<CustomerLifeCycle> {

    @Autowired
    private CustomerLifeCycleService service;

    @Autowired
    private CustomerLifeCycleToUserService toUserService;

    @Autowired
    private WxCropCustomerFollowUserService followUserService;

    @Autowired
    private WxCropUserService wxCropUserService;

    @Override
    public CrudService<CustomerLifeCycle> getService() {
        return service;
    }

    @GetMapping("/api/admin/v1/customer_life_cycle/list")
    public RestResponse getList(String categoryId, HttpServletRequest request) {
        // Category is an optional filter, but appId is always applied, and rows come back in
        // sortNo order.
        Page page = buildPage(request);
        if (StringUtil.isNotBlank(categoryId)) {
            page.eq("categoryId", categoryId);
        }
        page.eq("appId", super.getAppId());
        page.orderBy("sortNo");

        List<CustomerLifeCycle> customerLifeCycles = service.selectPage(page);
        // Each stage on the page costs one extra query, which fetches the corporate user whose
        // userId equals the stage's noticeAdmin within this app and attaches it as
        // noticeAdminInfo.
        for (CustomerLifeCycle customerLifeCycle : customerLifeCycles) {
            WxCropUser wxCropUser = wxCropUserService.select(JpaCriteria.builder()
                    .select("id, userId, name, position, thumbAvatar, avatar")
                    .eq("userId", customerLifeCycle.getNoticeAdmin())
                    .eq("appId", getAppId())
            );
            customerLifeCycle.setNoticeAdminInfo(wxCropUser);
        }
        page.setList(customerLifeCycles);
        return RestResponse.success(page);
    }

    @PostMapping("/api/admin/v1/customer_life_cycle/add")
    public RestResponse addCustomerLifeCycle(@Valid @RequestBody CustomerLifeCycle customerLifeCycle) {
        BaseDomainUtil.initBaseDomain(customerLifeCycle, getAppId());

        // Appending "limit 1" to the descending sort returns only the stage with the highest
        // sortNo for the whole app, not per category. If that maximum is 4, the new stage gets 5;
        // an app with no stages starts at 1.
        CustomerLifeCycle select = service.select(JpaCriteria.builder()
                .eq("appId", getAppId())
                .orderBy("sortNo desc limit 1"));
        if(select != null){
            customerLifeCycle.setSortNo(select.getSortNo() + 1);
        }else{
            customerLifeCycle.setSortNo(1);
        }
        return super.insert(customerLifeCycle);
    }

    @PostMapping("/api/admin/v1/customer_life_cycle/update")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse updateCustomerLifeCycle(@Valid @RequestBody CustomerLifeCycle customerLifeCycle) {
        // Only the id is checked against the caller's app before the selective update runs.
        checkOwnLifeCycle(customerLifeCycle.getId());
        int row = service.updateSelective(customerLifeCycle);
        return responseByRows(row);
    }

    @PostMapping("/api/admin/v1/customer_life_cycle/update_batch")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse updateCustomerLifeCycle(@RequestBody List<CustomerLifeCycle> customerLifeCycle) {
        int result = 0;
        for(CustomerLifeCycle lifeCycle: customerLifeCycle){
            checkOwnLifeCycle(lifeCycle.getId());
            result += service.updateSelective(lifeCycle);
        }
        return responseByRows(result);
    }

    @PostMapping("/api/admin/v1/customer_life_cycle/delete")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse deleteCustomerLifeCycle(String id) {
        checkOwnLifeCycle(id);
        // Customer links to the stage are removed before the stage itself. The response reports
        // both counts, for example customer 7 and lifeCycle 1.
        int customer = toUserService.delete(JpaCriteria.builder().eq("customerLifeCycleId", id));
        int lifeCycle = service.deleteById(id);
        Bootmap boot = new Bootmap();
        boot.put("customer", customer);
        boot.put("lifeCycle", lifeCycle);
        return RestResponse.success(boot);
    }

    @PostMapping("/api/admin/v1/customer_life_cycle/add_users")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse addUsers(@Valid @RequestBody List<CustomerLifeCycleToUser> toUsers) {

        // An AtomicInteger is used because the lambda below cannot reassign a local int.
        AtomicInteger row = new AtomicInteger();
        toUsers.forEach(toUser -> {
            String customerLifeCycleId = toUser.getCustomerLifeCycleId();
            // Items with a blank customerLifeCycleId are skipped silently and add nothing to the
            // row count.
            if(StringUtil.isNotBlank(customerLifeCycleId)){
                CustomerLifeCycle lifeCycle = service.selectById(customerLifeCycleId);
                Checker.checkCondition(lifeCycle == null, "生命周期非法");
                // The duplicate lookup matches on customerId alone, with no stage or appId filter.
                // So a customer already linked to any stage stops the whole request, keeping each
                // customer in at most one stage.
                CustomerLifeCycleToUser select = toUserService.select(JpaCriteria.builder()
                        .eq("customerId", toUser.getCustomerId())
                );
                Shift.throwsIfInvalid(select != null, toUser.getCustomerId()+"已重复添加");
                // Server-side values replace whatever the client sent for divideTime, id and
                // appId.
                toUser.setDivideTime(new Date());
                toUser.setId(SequenceUtil.createUuid());
                // The most recent follow-user row, by createAt, supplies the last follower and
                // time. A customer without any follow-user row aborts the request.
                WxCropCustomerFollowUser followUser = followUserService.select(JpaCriteria.builder()
                        .eq("customerId", toUser.getCustomerId())
                        .orderBy("createAt desc limit 1")
                );
                Shift.throwsIfNull(followUser, toUser.getCustomerId()+"客户id非法");
                toUser.setLastUserId(followUser.getUserId());
                System.out.println(followUser.getCreateAt());
                // createAt is read as epoch seconds. Multiplying by the long literal 1000L keeps
                // the product in long arithmetic, so 1600000000 becomes 1600000000000
                // milliseconds.
                toUser.setLastTime(new Date(followUser.getCreateAt() * 1000L));
                toUser.setAppId(getAppId());
                row.addAndGet(toUserService.insert(toUser));
            }
        });

        return responseByRows(row.get());
    }

    @PostMapping("/api/admin/v1/customer_life_cycle/move_users")
    public RestResponse moveUsers(@RequestBody CustomerLifeCycleToUser toUser) {
        // The link must belong to this app before it is changed. The selective update can then
        // carry a new customerLifeCycleId, which moves the customer, and divideTime is reset to
        // now. This endpoint is not transactional.
        Object owned = toUserService.select(JpaCriteria.builder()
                .eq("id", toUser.getId())
                .eq("appId", getAppId()));
        Checker.checkCondition(owned == null, "客户非法");
        toUser.setDivideTime(new Date());
        int update = toUserService.updateSelective(toUser);
        return responseByRows(update);
    }

    @GetMapping("/api/admin/v1/customer_life_cycle/no_status_users")
    public RestResponse getNoSetStatus(
            @RequestParam(required = false) String name,
            @RequestParam(required = false) String mobile,
            @RequestParam(required = false) String userId,
            @RequestParam(required = false) String tagId,
            @RequestParam(required = false) String remarks
    ){
        List<String> userIdList = null;
        List<String> tagIdList = null;
        // userId and tagId take several values joined by underscores, so "u1_u2" becomes [u1, u2].
        // A blank parameter leaves the list null for the service call.
        if(StringUtils.isNotBlank(userId)){
            userIdList = Arrays.asList(userId.split("_"));
        }
        if(StringUtils.isNotBlank(tagId)){
            tagIdList = Arrays.asList(tagId.split("_"));
        }

        List<WxCropCustomer> wxCropCustomers = toUserService.selectNoSetStatusCustomer(name, mobile, remarks, userIdList, tagIdList, getAppId());

        return RestResponse.success(wxCropCustomers);
    }

    @GetMapping("/api/admin/v1/customer_life_cycle/users")
    public RestResponse getUser(
            @RequestParam(required = false) String name,
            @RequestParam(required = false) String remarks,
            @RequestParam(required = false) String mobile
    ){
        // Stages are read for the whole app with no category filter, and one member query runs per
        // stage. Each response entry's size is simply the length of its user list.
        List<CustomerLifeCycle> customerLifeCycles = service.selectList(JpaCriteria.builder()
                .orderBy("sortNo")
                .eq("appId", super.getAppId())
        );
        List<CustomerLifeCycleResponse> responseList = new ArrayList<>(customerLifeCycles.size());
        for(CustomerLifeCycle customerLifeCycle : customerLifeCycles){
            List<CustomerLifeCycleToUserResponse> toUserResponses = toUserService.selectToUser(name, mobile, remarks, customerLifeCycle.getId(), getAppId());
            CustomerLifeCycleResponse build = new CustomerLifeCycleResponse();
            build.setCycleName(customerLifeCycle.getCycleName());
            build.setCycleId(customerLifeCycle.getId());
            build.setSize(toUserResponses.size());
            build.setUsers(toUserResponses);
            responseList.add(build);
        }
        return RestResponse.success(responseList);
    }

    @GetMapping("/api/admin/v1/customer_life_cycle/users_count")
    public RestResponse usersCount(){
        // The count covers every customer link of the app, across all stages.
        int count = toUserService.selectCount(JpaCriteria.builder()
                .eq("appId", getAppId())
        );
        Bootmap boot = new Bootmap();
        boot.put("count", count);
        return RestResponse.success(boot);
    }

    @GetMapping("/api/admin/v1/customer_life_cycle/export")
    public void export(
            @RequestParam(required = false) String name,
            @RequestParam(required = false) String mobile,
            String categoryId,
            @RequestParam(required = false) String remarks,
            HttpServletResponse response
    ){
        // Unlike the users listing, the export narrows stages by categoryId and skips rows flagged
        // isDeleted.
        List<CustomerLifeCycle> customerLifeCycles = service.selectList(JpaCriteria.builder()
                .eq("categoryId", categoryId)
                .eq("appId", getAppId())
                .eq("isDeleted", false)
                .orderBy("sortNo")
        );
        ExcelBook excelBook = ExcelBook.builder();
        Set<String> sheetNameSet = new HashSet<>();
        for(CustomerLifeCycle customerLifeCycle : customerLifeCycles){
            String sheetName = customerLifeCycle.getCycleName();
            // Sheet names must differ within the workbook. When two stages share a name, the later
            // one gets three random digits appended, so a second "Trial" might become "Trial482".
            if(sheetNameSet.contains(sheetName)){
                sheetName += SequenceUtil.createRandomNumberSequence(3);
            }
            sheetNameSet.add(sheetName);
            List<CustomerLifeCycleToUserResponse> toUserResponses = toUserService.selectToUser(name, mobile, remarks, customerLifeCycle.getId(), getAppId());
            ExcelSheet<CustomerLifeCycleToUserResponse> sheet = excelBook.createExcelSheet(sheetName);
            sheet.setDataList(toUserResponses);
            // The first column is filled from the enclosing stage's name through a lambda, because
            // the row objects are bound to the other columns by property name at width 12.
            sheet.addCell("周期阶段", r -> customerLifeCycle.getCycleName());
            sheet.addCell("客户昵称", 12, "name");
            sheet.addCell("备注名", 12, "remarks");
            sheet.addCell("手机号", 12, "mobile");
            sheet.addCell("跟进成员", 12, "lastName");
        }

        excelBook.export("客户生命周期.xls", response);
    }

    /** Refuses a life cycle that is not the current app's. */
    private void checkOwnLifeCycle(String id) {
        // An id with no row in this app fails with the same message whether it is unknown or
        // belongs to another app.
        Checker.checkCondition(service.select(JpaCriteria.builder()
                .eq("id", id)
                .eq("appId", getAppId())) == null, "生命周期非法");
    }
}
