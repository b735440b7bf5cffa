/*
 * Provides read-only endpoints for material send records: a paged listing sorted newest first by
 * createTime, and a lookup by id. Only CrudController features are used, although it extends
 * MaterialSupportController.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.MaterialSendRecord;
import com.cyvedex.wxscrm.service.MaterialSendRecordService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMaterialSendRecordController")
@RequestMapping("/api/admin/v1/materialSendRecord")
public class MaterialSendRecordController extends MaterialSupportController<MaterialSendRecord> {
    @Autowired
    private MaterialSendRecordService service;

    @Override
    public CrudService<MaterialSendRecord> getService() {
        return service;
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        page.orderBy("createTime desc");
        List<MaterialSendRecord> list = service.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }
}
