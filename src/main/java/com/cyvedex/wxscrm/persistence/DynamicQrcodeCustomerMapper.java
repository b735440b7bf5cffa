/*
 * MyBatis mapper giving CRUD on DynamicQrcodeCustomer rows through CrudMapper, plus one grouped
 * aggregate query.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.DynamicQrcodeCustomer;
import com.cyvedex.wxscrm.model.interfaces.HasDynamicQrcodeId;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 活码 - 扫码客户
 *
 */
@MyBatisJpaMapper
public interface DynamicQrcodeCustomerMapper extends CrudMapper<DynamicQrcodeCustomer> {
    
    /**
     * The list is bound under the key dynamicQrcodeIdList, but its elements are HasDynamicQrcodeId
     * objects rather than id strings. Rows come back as untyped Bootmap maps.
     */
    List<Bootmap> sumQuantityGroupByCustomer(@Param("dynamicQrcodeIdList") List<? extends HasDynamicQrcodeId> dynamicQrcodeList);
}
