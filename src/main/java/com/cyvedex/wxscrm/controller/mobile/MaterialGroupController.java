/*
 * Material group endpoints. get and page delegate to CrudController, and pageByMaterialType fills
 * a page from a dedicated service query. list builds a two-level tree of non-deleted groups: root
 * groups with their direct children, both sorted by sequence and then by creation time, highest
 * first.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.MaterialGroup;
import com.cyvedex.wxscrm.service.MaterialGroupService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/materialGroup")
public class MaterialGroupController extends CrudController<MaterialGroup> {
    @Autowired
    private MaterialGroupService service;

    @Override
    public CrudService<MaterialGroup> getService() {
        return service;
    }
    
    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        // The request parameter is unused; the lookup is by id only.
        return super.get(id);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        return super.page(request);
    }
    
    @GetMapping("/pageByMaterialType")
    public RestResponse pageByMaterialType(HttpServletRequest request) {
    	 Page page = buildPage(request);
    	 List<MaterialGroup> lists = service.pageByMaterialType(page);
    	 page.setList(lists);
    	 return RestResponse.success(page);
    }

    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        // Roots are groups whose superiorId is the string "0"; the optional type filter applies to
        // roots only, not to the children loaded below.
        JpaCriteria criteria = buildJpaCriteria(request).eq("superiorId", "0").eq("isDeleted", false).orderBy("sequence desc,createTime desc");
        String type = request.getParameter("type");
        if(StringUtil.isNotBlank(type)) {
            criteria.eq("type", type);
        }
        List<MaterialGroup> lists = this.getService().selectList(criteria);
        // One child query runs per root, so ten roots mean ten extra queries; grandchildren are
        // not loaded, since childs is only set on the roots.
        for (MaterialGroup materialGroup : lists) {
            List<MaterialGroup> groups = service.selectList(JpaCriteria.builder().eq("superiorId", materialGroup.getId()).eq("isDeleted", false).orderBy("sequence desc,createTime desc"));
            materialGroup.setChilds(groups);
        }
        return RestResponse.success(lists);
    }
    
}
