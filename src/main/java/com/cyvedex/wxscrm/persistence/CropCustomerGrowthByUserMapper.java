/*
 * Declares the data-access interface for CropCustomerGrowthByUser records and adds nothing beyond
 * CrudMapper.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropCustomerGrowthByUser;

@MyBatisJpaMapper
public interface CropCustomerGrowthByUserMapper extends CrudMapper<CropCustomerGrowthByUser> {
	
}
