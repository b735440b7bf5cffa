/*
 * CRUD service for OrderRecord whose page method passes the Page object straight to the mapper's
 * page query.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.OrderRecord;
import com.cyvedex.wxscrm.persistence.ScrmOrderRecordMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ScrmOrderRecordService extends CrudService<OrderRecord> {

    @Autowired
    private ScrmOrderRecordMapper scrmOrderRecordMapper;

    @Override
    public CrudMapper<OrderRecord> getMapper() {
        return scrmOrderRecordMapper;
    }

    public List<OrderRecord> page(Page page) {
        // Returns the mapper's result as is, without extra filtering.
        return scrmOrderRecordMapper.page(page);
    }
}
