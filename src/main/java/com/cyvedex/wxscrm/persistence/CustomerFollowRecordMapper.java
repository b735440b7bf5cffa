/*
 * Adds one paged read that returns CustomerFollowRecord rows to the CrudMapper operations for that
 * type. Its only argument is the Page object.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;

import java.util.List;

@MyBatisJpaMapper
public interface CustomerFollowRecordMapper extends CrudMapper<CustomerFollowRecord> {
	List<CustomerFollowRecord> page(Page page);
}
