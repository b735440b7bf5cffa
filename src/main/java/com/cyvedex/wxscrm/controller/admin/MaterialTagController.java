/*
 * Exposes admin CRUD endpoints for material tags on top of the inherited CrudController. The
 * injected MaterialTagService serves every read and write, either directly or through getService.
 * Listing returns all matching tags without paging, and insertion fills in a sequence when the
 * client leaves it empty.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.MaterialTag;
import com.cyvedex.wxscrm.service.MaterialTagService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMaterialTagController")
@RequestMapping(value = "/api/admin/v1/materialTag")
public class MaterialTagController extends CrudController<MaterialTag>{

	@Autowired
    private MaterialTagService service;

    @Override
    public CrudService<MaterialTag> getService() {
        return service;
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        return super.page(request);
    }

    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        // Adds a like match on name to the criteria built from the request, then sorts by
        // ascending sequence so tags come back in their stored order.
        JpaCriteria criteria = buildJpaCriteria(request)
        		.like("name")
        		.orderBy("sequence asc");
        List<MaterialTag> lists = getService().selectList(criteria);
        return RestResponse.success(lists);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody MaterialTag vo, HttpServletRequest request) {
    	// parentId stays null, so getSequence is always asked for the root-level sequence. A
    	// sequence sent by the client is kept as sent.
    	String parentId = null;
        if(vo.getSequence() == null) {
            vo.setSequence(service.getSequence(parentId));
        }
        return super.insert(vo);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody MaterialTag vo, HttpServletRequest request) {
        // Uses the service's selective update instead of the inherited update. responseByRows
        // turns the affected row count into the response.
        int result = service.updateSelective(vo);
        return responseByRows(result);
    }

    @PostMapping("/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        int row = service.updateDelete(id);
        return responseByRows(row);
    }
}
