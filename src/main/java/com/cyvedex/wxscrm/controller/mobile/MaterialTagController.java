/*
 * Material tag endpoints. get and page delegate to CrudController, and list returns all tags
 * matching the request-built criteria with a name condition added, in ascending sequence order.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.MaterialTag;
import com.cyvedex.wxscrm.service.MaterialTagService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/materialTag")
public class MaterialTagController extends CrudController<MaterialTag> {
    @Autowired
    private MaterialTagService service;

    @Override
    public CrudService<MaterialTag> getService() {
        return service;
    }
    
    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        // The request is unused; the lookup is by id only.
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
        // like("name") adds a name condition to the request-built criteria; rows come back lowest
        // sequence first, with no paging.
        JpaCriteria criteria = buildJpaCriteria(request).like("name").orderBy("sequence asc");
        List<MaterialTag> lists = this.getService().selectList(criteria);
        return RestResponse.success(lists);
    }
}
