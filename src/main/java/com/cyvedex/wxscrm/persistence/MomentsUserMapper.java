/*
 * Maps MomentsUser rows and adds one batch lookup over content ids.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MomentsUser;

import java.util.List;

@MyBatisJpaMapper
public interface MomentsUserMapper extends CrudMapper<MomentsUser> {

    List<MomentsUser> selectListByContentIdList(List<String> list);
}
