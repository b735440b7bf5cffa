/*
 * Admin endpoints for AppPersonage records. Insert and the paged query go through the CRUD base
 * class, while delete, update, the name lookup and connect go straight to PersonageMapper with
 * JpaCriteria. The request parameters are accepted but not read. Connect requires Filtration to
 * pass before the mapper call.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.AppPersonage;
import com.cyvedex.wxscrm.persistence.PersonageMapper;
import com.cyvedex.wxscrm.service.PersonageService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/personage")
public class PersonageColltroller extends CrudController<AppPersonage> {
    @Autowired
    private PersonageService service;

    @Autowired
    private PersonageMapper mapper;

    @Override
    public CrudService<AppPersonage> getService() {
        return service;
    }
    
    @PostMapping("/insert")
    public RestResponse insert(@RequestBody AppPersonage ap,HttpServletRequest request) {
    	return super.insert(ap);
    }
    @PostMapping("/delete")
    public RestResponse delete(String name,HttpServletRequest request) {
    	// Deletes by name instead of by id, so the criteria match every row carrying that name.
    	return RestResponse.success(mapper.delete(JpaCriteria.builder().eq("name",name)));
    }
    @PostMapping("/update")
    public RestResponse  update(@RequestBody AppPersonage ap,HttpServletRequest request) {
    	// Only name and sex are written, and the row is matched by id; other fields in the body,
    	// such as age, are ignored. The mapper's result is returned as the response payload.
    	return RestResponse.success(
    			mapper.updateSelective(
    					JpaCriteria.builder()
    						.set("name",ap.getName())
    						.set("sex",ap.getSex())
    						.eq("id",ap.getId())
    						
    			)
    		);
    }
    @GetMapping("/selete")
    public RestResponse selete(String name,HttpServletRequest request) {
    	// Projects only name, sex and age, so other fields of the returned objects stay unset.
    	List<AppPersonage> list=mapper.selectList(JpaCriteria.builder().select("name,sex,age").eq("name",name));
    	return RestResponse.success(list);
    }
    @PostMapping("/pageselete")
    public RestResponse pageSelete(HttpServletRequest request) {
    	return super.page(request);
    }
    
    @PostMapping("/connect")
    public RestResponse connect(@RequestBody  AppPersonage appPersonage,HttpServletRequest request) {
    	// Validation runs first, so mapper.connect is reached only when id, name and sex are all
    	// non-null.
    	Filtration(appPersonage);
    	return RestResponse.success(mapper.connect(appPersonage));
    }
    
    /**
     * Checks id, name and sex in that order through Shift.throwsIfNull, so the first missing field
     * determines the error message.
     */
    public void Filtration(AppPersonage appPersonage) {
    	Shift.throwsIfNull(appPersonage.getId(), "ID不能为空");
    	Shift.throwsIfNull(appPersonage.getName(), "name不能为空");
    	Shift.throwsIfNull(appPersonage.getSex(), "sex不能为空");
    }
    
    
    
}
