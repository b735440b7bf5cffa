/*
 * Maps AppPersonage rows and adds connect, a list query that takes an AppPersonage as its
 * parameter object.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.AppPersonage;

import java.util.List;

@MyBatisJpaMapper
public interface PersonageMapper extends CrudMapper<AppPersonage> {
	List<AppPersonage> connect(AppPersonage entity);

}
