/*
 * Declares the data-access interface for CropGroupGrowth records, with only what CrudMapper
 * supplies.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropGroupGrowth;

@MyBatisJpaMapper
public interface CropGroupGrowthMapper extends CrudMapper<CropGroupGrowth> {
	
}
