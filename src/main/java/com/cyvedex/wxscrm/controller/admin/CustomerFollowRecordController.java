/*
 * Admin endpoints for customer follow-up records; each method carries its full path because the
 * class has no shared prefix. Records entered here are stamped as admin entries with a default
 * category. Adding one also updates the customer's last follow time. Deletion marks records
 * deleted, and paging hides those records.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.enums.CustomerFollowRecordCategory;
import com.cyvedex.wxscrm.service.CustomerFollowRecordService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminCustomerFollowRecordController")
public class CustomerFollowRecordController extends CrudController<CustomerFollowRecord> {

    @Autowired
    private CustomerFollowRecordService service;

    @Autowired
    private WxCropCustomerFollowUserService customerFollowUserService;

    @Override
    public CrudService<CustomerFollowRecord> getService() {
        return service;
    }

    @GetMapping("/api/admin/v1/customerFollowRecord/get")
    @Override
    public RestResponse get(String id) {
        return super.get(id);
    }

    @GetMapping("/api/admin/v1/customerFollowRecord/page")
    @Override
    public RestResponse page(HttpServletRequest request) {
        // Starts from the request filters, adds a type condition, removes soft-deleted rows and
        // sorts newest first.
        Page page = super.buildPage(request);
        page.eq("type").eq("isDeleted", false).orderBy("createTime desc");
        List<CustomerFollowRecord> list = service.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @PostMapping("/api/admin/v1/customerFollowRecord/add")
    @Override
    public RestResponse insert(@Valid @RequestBody CustomerFollowRecord vo) {
        // The creator is a fixed administrator label instead of a user from the request.
        vo.setCreateBy("管理员");
        // 1 = follow-up entered by an administrator
        vo.setType(1);

        // A blank category falls back to the FOLLOW category value.
        if(StringUtils.isBlank(vo.getCategory())) {
            vo.setCategory(CustomerFollowRecordCategory.FOLLOW.value());
        }

        // The last follow time is updated before the insert, so it changes even if the later
        // insert fails.
        customerFollowUserService.updateLastFollowTime(vo.getCustomerId(), null);

        return super.insert(vo);
    }

    @PostMapping("/api/admin/v1/customerFollowRecord/update")
    @Override
    public RestResponse update(@Valid @RequestBody CustomerFollowRecord vo) {
        // Forcing type 1 on update makes any record edited here an administrator entry.
        vo.setType(1);
        return super.update(vo);
    }

    @PostMapping("/api/admin/v1/customerFollowRecord/delete")
    @Override
    public RestResponse delete(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        // Deletes softly through updateDelete, which matches the isDeleted=false filter in page.
        int row = service.updateDelete(id);
        return responseByRows(row);
    }



}
