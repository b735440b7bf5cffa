/*
 * MyBatis mapper for CustomerClueMaterialData that adds three void statements, keyed by an id or a
 * material id, to CrudMapper's operations.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueMaterialData;

import java.util.Date;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerClueMaterialDataMapper extends CrudMapper<CustomerClueMaterialData> {
	
	void visit(@Param("id") String id,@Param("customerClueQuantityChange") int customerClueQuantityChange, 
			@Param("today0Clock") Date today0Clock, @Param("type") String type);
	
	void share(@Param("id") String id);
	
	void updateCustomerQuantity(@Param("materialId") String materialId, @Param("transeredCustomer") String transeredCustomer);
}
