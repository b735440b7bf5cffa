/*
 * Admin endpoints that manage personal-type customer tags on top of WxCropCustomerTagService. The
 * base CRUD operations reach that service through getService. Page and add pin the tag type to
 * PERSONAL, and add also fixes the source and timestamp. Delete first counts customer links to the
 * tag through the belong-tag service.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.enums.WxCropCustomerTagSource;
import com.cyvedex.wx.enums.WxCropCustomerTagType;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/personalTag20200812")
public class PersonalTagController20200812 extends CrudController<WxCropCustomerTag> {

    @Autowired
    private WxCropCustomerTagService service;
    @Autowired
    private WxCropCustomerBelongTagService wxCropCustomerBelongTagService;

    @Override
    public CrudService<WxCropCustomerTag> getService() {
        // Raw cast so the customer-tag service can act as the CRUD backend that the inherited get,
        // list, insert, update and delete operations call.
        return (CrudService) service;
    }
    
    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
		return super.get(id);
	}

    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        // Delegates unchanged, without the PERSONAL type filter that page applies.
        return super.list(request);
    }
    
    /**
     * 分页查询个人标签
     */
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // Restricts paging to personal tags, whatever type parameter the request carries.
        page.eq("type", WxCropCustomerTagType.PERSONAL.value());
        List<WxCropCustomerTag> lists = service.selectPage(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody WxCropCustomerTag vo, HttpServletRequest request) {
        // Stores whole seconds since the epoch; for example, 1,600,000,000,123 ms becomes
        // 1,600,000,000.
        vo.setTagTime(new Date().getTime() / 1000);
        vo.setType(WxCropCustomerTagType.PERSONAL.value()); // 个人标签
        // Type and source are forced here, so client-sent values for them are overwritten.
        vo.setSource(WxCropCustomerTagSource.WXCROP.value());
        return super.insert(vo);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody WxCropCustomerTag vo, HttpServletRequest request) {
        return super.update(vo);
    }

    /**
     * 删除标签，该标签已设置客户的就不可删除
     * @param id
     */
    @PostMapping("/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        Shift.throwsIfBlank(id, "ID不能为空");
        // The id is checked for blankness before this count. The count of customers holding the
        // tag is then passed as the count > 0 condition to Shift.throwsIfInvalid, ahead of the
        // base delete.
        long count = wxCropCustomerBelongTagService.countByTagId(id);
        Shift.throwsIfInvalid(count > 0, "该标签已使用，不可删除");
        return super.delete(id);
    }
}
