/*
 * Maps OrderRecord rows and adds a page query whose parameters all come from one Page object.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.OrderRecord;

import java.util.List;

@MyBatisJpaMapper
public interface ScrmOrderRecordMapper extends CrudMapper<OrderRecord> {
    List<OrderRecord> page(Page page);
}
