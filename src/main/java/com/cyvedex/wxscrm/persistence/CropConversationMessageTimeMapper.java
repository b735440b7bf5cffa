/*
 * Declares the data-access interface for CropConversationMessageTime records and adds nothing
 * beyond CrudMapper.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropConversationMessageTime;

@MyBatisJpaMapper
public interface CropConversationMessageTimeMapper extends CrudMapper<CropConversationMessageTime> {
	
}
