/*
 * Admin REST endpoints for ActionTrace records, built on CrudController with ActionTraceService as
 * the backing service. The list and page queries are limited to appId "default". The add and
 * update endpoints run the same validate step, which also sets appId "default" on the record, so
 * saved records match the filter the queries use. Writes go through the service's own insert,
 * update and delete methods, and reads go through the inherited generic ones.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.ActionTrace;
import com.cyvedex.wxscrm.service.ActionTraceService;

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

@RestController("adminActionTraceController")
@RequestMapping("/api/admin/v1/actionTrace")
public class ActionTraceController extends CrudController<ActionTrace> {
    
    @Autowired
    private ActionTraceService service;
    
    /**
     * Supplies the service that the inherited CrudController operations use, including the
     * super.get call below.
     */
    public CrudService<ActionTrace> getService() {
        return service;
    }
    
    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }
    
    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        JpaCriteria bootmap = buildJpaCriteria(request);
        // This filter is added on top of whatever criteria buildJpaCriteria derives from the
        // request, so only appId "default" rows are listed.
        bootmap.eq("appId", "default");
        List<ActionTrace> lists = getService().selectList(bootmap);
        return RestResponse.success(lists);
    }
    
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // Uses the same appId restriction as list; the page object carries the filter into
        // selectPage and then carries the returned rows back in the response.
        page.eq("appId", "default");
        List<ActionTrace> lists = getService().selectPage(page);
        page.setList(lists);
        return RestResponse.success(page);
    }
    
    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody ActionTrace vo, HttpServletRequest request) {
        validate(vo);
        ActionTrace result = this.service.insertActionTrace(vo);
        return RestResponse.success(result);
    }
    
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody ActionTrace vo, HttpServletRequest request) {
        validate(vo);
        ActionTrace result = this.service.updateActionTrace(vo);
        return RestResponse.success(result);
    }
    
    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        // A blank id is rejected before the service is called, and the deleted row count is turned
        // into the response by responseByRows.
        Shift.throwsIfBlank(id, "ID不能为空");
        int row = this.service.delActionTrace(id);
        return responseByRows(row);
    }
    
    /**
     * Each Shift check is given the rejected case as its condition. A non-blank link must start
     * with "/", while apiUrl must always start with "/" and must not contain "?". Defaults are
     * filled in only after every check has passed.
     */
    private void validate(ActionTrace vo) {
        // 检验连接是否符合规则
        Shift.throwsIfInvalid(StringUtils.isNotBlank(vo.getLink()) && !StringUtils.startsWith(vo.getLink(), "/"), "跳转链接必须以“/”开头");
        // 检验接口链接是否符合规则
        Shift.throwsIfInvalid(!StringUtils.startsWith(vo.getApiUrl(), "/"), "拦截接口链接必须以“/”开头");
        Shift.throwsIfInvalid(vo.getApiUrl().indexOf("?") > -1, "拦截接口链接不能包含“?”符号");
        // 检验code是否重复
        ActionTrace traceDb = service
                .select(JpaCriteria
                        .builder()
                        .eq("code", vo.getCode())
                        .eq("isDeleted", false)
        );
        // The duplicate-code check ignores a stored record with the same id, so an update may keep
        // its code. With stored id "a" and code "X", an update of "a" keeping "X" passes, but an
        // insert with code "X" and a null id fails, because StringUtils.equals("a", null) is
        // false.
        Shift.throwsIfInvalid(traceDb != null && !StringUtils.equals(traceDb.getId(), vo.getId()), "代码不能重复");
        // 完善默认值
        if (vo.getTime() == null) {
            // This default applies only when the client sends no time; an explicit value is kept.
            vo.setTime(600L);
        }
        vo.setAppId("default");
    }
    
}
