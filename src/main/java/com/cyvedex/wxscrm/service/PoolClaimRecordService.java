/*
 * Service for the claim records of pool customers. Besides base CRUD through its mapper, it finds
 * the most recent claim of one pool customer.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.PoolClaimRecord;
import com.cyvedex.wxscrm.persistence.PoolClaimRecordMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PoolClaimRecordService extends BaseService<PoolClaimRecord> {

    @Autowired
    private PoolClaimRecordMapper mapper;

    @Override
    public CrudMapper<PoolClaimRecord> getMapper() {
        return mapper;
    }

    public PoolClaimRecord getLast(String poolCustomerId) {
        PoolClaimRecord claimRecord = null;

        // Builds a one-row page with no total count, sorted by claimTime descending, so the single
        // row returned is the latest claim.
        Page page = new Page();
        page.setCount(false);
        page.setPageNum(1);
        page.setPageSize(1);
        page.eq("poolCustomerId", poolCustomerId);
        page.orderBy("claimTime desc");
        List<PoolClaimRecord> poolClaimRecords = mapper.selectPage(page);
        // The result stays null when the pool customer has no claim record.
        if (poolClaimRecords != null && poolClaimRecords.size() > 0) {
            claimRecord = poolClaimRecords.get(0);
        }
        return claimRecord;
    }

}
