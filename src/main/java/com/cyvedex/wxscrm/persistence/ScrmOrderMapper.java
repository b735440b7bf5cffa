/*
 * Maps Order rows and adds a delete by record id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Order;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface ScrmOrderMapper extends CrudMapper<Order> {

    /**
     * Returns the count of deleted rows, so zero means nothing matched the record id.
     */
    int deleteByRecordId(@Param("recordId") String recordId);

}
