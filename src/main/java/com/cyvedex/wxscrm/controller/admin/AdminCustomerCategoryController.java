/*
 * Admin endpoints for the current app's customer categories: a paged list, lookup by id, creation,
 * editing and deletion. The list is filtered to the app's non-deleted rows, with an optional name
 * match. When the list comes back empty, default categories are initialised and the same query
 * runs again. Creation and editing attach an icon and the file server id only when an icon is
 * given, and categories created here are never default.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CustomerCategory;
import com.cyvedex.wxscrm.model.response.CustomerCategoryAdminResponse;
import com.cyvedex.wxscrm.service.CustomerCategoryService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 客户分类
 */
@Validated
@RestController
public class AdminCustomerCategoryController extends SimpleController {

    @Autowired
    private CustomerCategoryService service;
    @Autowired
    private FileServerService fileServerService;

    @GetMapping("/api/admin/v1/customer-categor/page")
    public RestResponse selectPage(String name, HttpServletRequest request) {
        Page page = super.buildPage(request);

        if(StringUtil.isNotBlank(name)) {
            // The name is wrapped in % on both sides, so "vip" matches any name containing vip.
            page.like("name", "%" + name + "%");
        }
        page.eq("isDeleted", false);
        page.eq("appId", super.getAppId());
        // Within the default and non-default groups, a higher sortNumber comes first, so 10 is
        // listed before 2.
        page.orderBy("isDefault DESC, sortNumber DESC");// 系统默认分类固定置顶

        List<CustomerCategoryAdminResponse> list = service.selectList(page, CustomerCategoryAdminResponse.class);

        // The empty check ignores the name filter, so a search that matches nothing also calls
        // initDefaultCategory before the second query runs with the same page conditions.
        if(Checker.listIsEmpty(list)) {
            // 初始化默认分类
            service.initDefaultCategory(super.getAppId());
            // 重新生成list
            list = service.selectList(page, CustomerCategoryAdminResponse.class);
        }

        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/customer-categor/get")
    public RestResponse get(@NotBlankAndLength String id) {
        // The domain object is returned as found, so an unknown id gives a success response with a
        // null body.
        CustomerCategory category = service.selectById(id);
        return RestResponse.success(category);
    }

    @PostMapping("/api/admin/v1/customer-category/insert")
    public RestResponse insert(
            @NotBlankAndLength(min = 1, max = 32, message = "分类名称非法") String name,
            @NotBlankOrLength(min = 1, max = 256, message = "图标非法") String icon,
            @RequestParam(name = "sortNumber", required = false)
            @UnsignedInteger(regardBlankAsDefaultValue = false, message = "序号非法")
            String sortNumberString
    ) {

        CustomerCategory category = new CustomerCategory();
        BaseDomainUtil.initBaseDomain(category, super.getAppId());
        // -- 图标及其文件服务器
        if (StringUtil.isNotBlank(icon)) {
            FileServer fileServer = fileServerService.ensure();
            category.setServerId(fileServer.getId());
            category.setIcon(icon);
        }
        // New categories are never default, so in the list they sort after the default ones.
        category.setIsDefault(false);
        category.setName(name);
        // sortNumber arrives as a string checked by UnsignedInteger; for example, "5" stores 5.
        category.setSortNumber(Integer.parseInt(sortNumberString));

        service.insert(category);
        return RestResponse.success("创建成功");
    }

    @PostMapping("/api/admin/v1/customer-category/delete")
    public RestResponse delete(@NotBlankAndLength String id) {
        // Deletion is handed entirely to deleteCategory with the given id.
        service.deleteCategory(id);
        return RestResponse.success("删除成功");
    }

    @PostMapping("/api/admin/v1/customer-category/update")
    public RestResponse update(@NotBlankAndLength String id,
                               @NotBlankAndLength(min = 1, max = 32, message = "分类名称非法") String name,
                               @NotBlankOrLength(min = 1, max = 256, message = "图标非法") String icon,
                               @RequestParam(name = "sortNumber", required = false)
                                       @UnsignedInteger(regardBlankAsDefaultValue = false, message = "序号非法")
                                       String sortNumberString
    ) {
        // The update object carries only the id, name, sortNumber and, with a non-blank icon, the
        // icon and serverId; isDefault and appId are not set on it.
        CustomerCategory param = new CustomerCategory();
        // -- 图标及其文件服务器
        if (StringUtil.isNotBlank(icon)) {
            FileServer fileServer = fileServerService.ensure();
            param.setServerId(fileServer.getId());
            param.setIcon(icon);
        }
        param.setId(id);
        param.setName(name);
        param.setSortNumber(Integer.parseInt(sortNumberString));

        service.updateSelective(param);
        return RestResponse.success("修改成功");
    }


}
