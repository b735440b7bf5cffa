/*
 * Provides CRUD endpoints for material search words. Get, page, add and update delegate directly
 * to CrudController. Delete is overridden to reject a blank id and to go through the service's
 * updateDelete instead of the base delete.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;
import com.cyvedex.wxscrm.service.MaterialSearchWordService;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMaterialSearchWordController")
@RequestMapping("/api/admin/v1/materialSearchWord")
public class MaterialSearchWordController extends CrudController<MaterialSearchWord> {
    @Autowired
    private MaterialSearchWordService service;

    @Override
    public CrudService<MaterialSearchWord> getService() {
        return service;
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }

    @GetMapping("/page")
    @Override
    public RestResponse page(HttpServletRequest request) {
        return super.page(request);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody MaterialSearchWord vo, HttpServletRequest request) {
        return super.insert(vo);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody MaterialSearchWord vo, HttpServletRequest request) {
        return super.update(vo);
    }

    /**
    * 删除，包含判断
    * @param id ID
    * @return RestResponse
    */
    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        int row = service.updateDelete(id);
        return responseByRows(row);
    }
}
