package com.cyvedex.web.controller;

import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import org.springframework.beans.factory.annotation.Autowired;

import javax.servlet.http.HttpServletRequest;
import java.util.Map;

/**
 * The base of the REST controllers: the current app and the request's paging and filter parameters.
 * It maps no request of its own.
 */
public abstract class SimpleController {
    /** Page size when the request names none. */
    public static final int DEFAULT_PAGE_SIZE = 10;

    /** The logged-in admin of the current request. */
    @Autowired
    protected AuthenticationUser authenticationUser;

    public String getAppId() {
        return ServletContextHolder.getAppId();
    }

    /** A page from the request's pageNum and pageSize, carrying every request parameter for the filters. */
    public Page buildPage(HttpServletRequest request) {
        Page page = new Page();
        copyParameters(request, page);
        page.setPageNum(page.getInteger("pageNum", 1));
        page.setPageSize(page.getInteger("pageSize", DEFAULT_PAGE_SIZE));
        return page;
    }

    /** Criteria carrying every request parameter for the one-argument filters. */
    public JpaCriteria buildJpaCriteria(HttpServletRequest request) {
        return copyParameters(request, JpaCriteria.builder());
    }

    /** Puts every request parameter into the map (a single value as a String, several as a String[]). */
    public void build(Map<String, Object> params, HttpServletRequest request) {
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            String[] values = entry.getValue();
            params.put(entry.getKey(), values.length == 1 ? values[0] : values);
        }
    }

    private JpaCriteria copyParameters(HttpServletRequest request, JpaCriteria criteria) {
        build(criteria.getParams(), request);
        return criteria;
    }
}
