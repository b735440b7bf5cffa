/*
 * Mapper for WxConversationGrowthByUser rows, adding nothing to the generic CRUD methods of
 * CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxConversationGrowthByUser;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxConversationGrowthByUserMapper extends CrudMapper<WxConversationGrowthByUser> {
}
