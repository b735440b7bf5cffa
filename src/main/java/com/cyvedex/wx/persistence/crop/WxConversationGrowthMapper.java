/*
 * Mapper for WxConversationGrowth rows, with only the CRUD methods inherited from CrudMapper.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxConversationGrowth;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxConversationGrowthMapper extends CrudMapper<WxConversationGrowth> {
}
