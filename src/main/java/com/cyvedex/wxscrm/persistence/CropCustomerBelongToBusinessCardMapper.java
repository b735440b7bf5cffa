/*
 * Declares the data-access interface for CropCustomerBelongToBusinessCard records and adds nothing
 * beyond CrudMapper for it.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropCustomerBelongToBusinessCard;

@MyBatisJpaMapper
public interface CropCustomerBelongToBusinessCardMapper extends CrudMapper<CropCustomerBelongToBusinessCard> {
	
}
