/*
 * A mapper for BehaviorTagGroup that adds one list query, driven by a Page argument, to the
 * inherited CrudMapper operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;

import java.util.List;

@MyBatisJpaMapper
public interface BehaviorTagGroupMapper extends CrudMapper<BehaviorTagGroup> {
	List<BehaviorTagGroup> page(Page page);
}
