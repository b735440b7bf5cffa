/*
 * Stores follow-up records for customers through its mapper. It offers a custom paged query, a
 * page filtered by customer, and a lookup of the newest record.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.persistence.CustomerFollowRecordMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerFollowRecordService extends BaseService<CustomerFollowRecord> {
    @Autowired
    private CustomerFollowRecordMapper mapper;

    @Override
    public CrudMapper<CustomerFollowRecord> getMapper() {
        return mapper;
    }

    public List<CustomerFollowRecord> page(Page page) {
        return mapper.page(page);
    }

    @Override
    public List<CustomerFollowRecord> selectPage(Page page) {
        // Adds a customerId equality filter to the page before the base paging runs.
        page.eq("customerId");
        return super.selectPage(page);
    }

    /**
     * Sets count to false and asks for page 1 with size 1, ordered by newest createTime first. It
     * calls mapper.selectPage directly, so the customerId filter from the overridden selectPage is
     * not added; the explicit eq below takes its place.
     */
    public CustomerFollowRecord getLatest(String customerId) {
        Page page = new Page();
        page.setCount(false);
        page.setPageNum(1);
        page.setPageSize(1);
        page.eq("customerId", customerId);
        page.orderBy("createTime desc");
        List<CustomerFollowRecord> list = mapper.selectPage(page);
        // 客户还没有跟进记录
        if (list == null || list.isEmpty()) {
            return null;
        }
        CustomerFollowRecord record = list.get(0);
        return record;
    }
}
