package com.cyvedex.web.controller;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;
import org.springframework.beans.factory.annotation.Autowired;

import javax.servlet.http.HttpServletRequest;

/**
 * Generic CRUD handler bodies over a service. They map no request: a subclass that exposes one overrides it
 * with its own mapping.
 */
public abstract class CrudController<T> extends SimpleController {

    /** The logged-in admin of the current request. */
    @Autowired
    protected AuthenticationUser authenticationUser;

    public abstract CrudService<T> getService();

    public RestResponse get(String id) {
        return RestResponse.success(getService().selectById(id));
    }

    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        page.setList(getService().selectPage(page));
        return RestResponse.success(page);
    }

    public RestResponse list(HttpServletRequest request) {
        return RestResponse.success(getService().selectList(buildJpaCriteria(request)));
    }

    public RestResponse insert(T entity) {
        return responseByRows(getService().insert(entity));
    }

    public RestResponse update(T entity) {
        return responseByRows(getService().update(entity));
    }

    public RestResponse delete(String id) {
        return responseByRows(getService().deleteById(id));
    }

    /** Success when some row changed, an error otherwise. */
    public RestResponse responseByRows(int rows) {
        return rows > 0 ? RestResponse.success(rows) : RestResponse.error("操作失败");
    }
}
