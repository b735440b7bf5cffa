// Stand-in for the outside library com.simple.mybatis (served by no registry), handing the work to MyBatis.
package com.simple.mybatis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A paged query: criteria and named parameters, paging state and, once set by the caller, the rows.
 * A new Page is not paged until a page size is set; any query a paged Page reaches returns that page,
 * and, unless setCount(false), fills the total.
 */
@JsonIgnoreProperties({"where", "sets", "params", "select", "orderBy", "groupBy", "count", "paged"})
public class Page extends JpaCriteria {
    private int pageNum = 1;
    private int pageSize;
    private boolean count = true;
    private long total;
    private List<?> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = Math.max(pageNum, 1);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isCount() {
        return count;
    }

    public void setCount(boolean count) {
        this.count = count;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getPages() {
        return isPaged() && pageSize > 0 ? (total + pageSize - 1) / pageSize : 1;
    }

    public List<?> getList() {
        return list;
    }

    public void setList(List<?> list) {
        this.list = list;
    }

    /** Whether a query that reaches this page is limited to one page. */
    public boolean isPaged() {
        return pageSize > 0 && pageSize < Integer.MAX_VALUE;
    }
}
