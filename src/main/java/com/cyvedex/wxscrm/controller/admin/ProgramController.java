/*
 * Admin endpoints for mini-program records. Get, list and page delegate to the CRUD base class.
 * Add and update run validate before the base insert or update. Delete is a soft delete through
 * the service. Validation requires name, wxAppId and page, and keeps wxAppId unique among
 * non-deleted programs of the current app.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.Program;
import com.cyvedex.wxscrm.persistence.ProgramMapper;
import com.cyvedex.wxscrm.service.ProgramService;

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
@RequestMapping("/api/admin/v1/program")
public class ProgramController extends CrudController<Program>{
    @Autowired
    private ProgramService service;

    @Autowired
    private ProgramMapper mapper;

    @Override
    public CrudService<Program> getService() {
        return service;
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
		return super.get(id);
	}
    
    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        return super.list(request);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        return super.page(request);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody Program vo, HttpServletRequest request) {
        validate(vo);
        return super.insert(vo);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody Program vo, HttpServletRequest request) {
        validate(vo);
        return super.update(vo);
    }

    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        // Marks the row deleted through updateDelete instead of removing it; responseByRows builds
        // the response from the affected row count.
        int row = service.updateDelete(id);
        return responseByRows(row);
    }

    private void validate(Program vo) {
        Shift.throwsIfBlank(vo.getName(), "名称不能为空");
        Shift.throwsIfBlank(vo.getWxAppId(), "小程序原始ID不能为空");
        Shift.throwsIfBlank(vo.getPage(), "小程序page不能为空");
        // 同一应用下未删除的小程序原始ID不能重复
        Program programDb = service.select(JpaCriteria.builder().eq("appId", getAppId()).eq("wxAppId", vo.getWxAppId())
                .eq("isDeleted",false));
        // The condition is true only when a different record holds the wxAppId. Updating program
        // "p1" with its own wxAppId finds p1 itself, so the ids match and the condition is false.
        // Adding a new program, whose id is null, when any live record exists gives true.
        Shift.throwsIfInvalid(programDb != null && !StringUtils.equals(programDb.getId(), vo.getId()),
                "小程序原始ID不能重复");
    }
}
