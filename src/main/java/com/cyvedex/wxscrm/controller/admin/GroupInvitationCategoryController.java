/*
 * Serves admin REST endpoints for group invitation categories, passing get, page, insert and
 * update to CrudController. The list endpoint sorts by seqNum descending, and delete goes through
 * the service's updateDelete. Insert and update both run validate first, which requires a name and
 * rejects a name already used by another category of the current app with isDeleted false.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.GroupInvitationCategory;
import com.cyvedex.wxscrm.service.GroupInvitationCategoryService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/groupInvitationCategory")
public class GroupInvitationCategoryController extends CrudController<GroupInvitationCategory> {
    
    @Autowired
    private GroupInvitationCategoryService service;
    
    @Override
    public CrudService<GroupInvitationCategory> getService() {
        return service;
    }
    
    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }
    
    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        // Sorted by seqNum descending, so the highest sequence number comes first, with filters
        // built by buildJpaCriteria from the request.
        JpaCriteria criteria = this.buildJpaCriteria(request).orderBy("seqNum desc");
        List<GroupInvitationCategory> list = service.selectList(criteria);
        return RestResponse.success(list);
    }
    
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        return super.page(request);
    }
    
    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody GroupInvitationCategory vo, HttpServletRequest request) {
        validate(vo);
        return super.insert(vo);
    }
    
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody GroupInvitationCategory vo, HttpServletRequest request) {
        validate(vo);
        return super.update(vo);
    }
    
    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        // A blank id throws before updateDelete is called.
        Shift.throwsIfBlank(id, "ID不能为空");
        int row = service.updateDelete(id);
        return this.responseByRows(row);
    }
    
    private void validate(GroupInvitationCategory vo) {
        Shift.throwsIfBlank(vo.getName(), "名称不能为空");
        // The lookup is scoped to the current appId and to rows with isDeleted false, so the same
        // name may exist in another app or on a deleted row.
        GroupInvitationCategory category = service.select(JpaCriteria.builder().eq("appId", this.getAppId()).eq("name", vo.getName())
                .eq("isDeleted", false));
        // A match with the same id as vo is the record being updated and passes. When vo has no
        // id, as on insert, a match with a non-null id fails with the duplicate-name message.
        Shift.throwsIfInvalid(category != null && !StringUtils.equals(category.getId(), vo.getId()), "名词不能重复");
    }
}
