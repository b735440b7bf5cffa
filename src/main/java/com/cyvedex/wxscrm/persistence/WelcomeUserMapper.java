/*
 * Maps WelcomeUser rows and adds two join queries, each taking a list of welcome ids as its only
 * argument, bound by MyBatis as list.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.WelcomeUser;

import java.util.List;

@MyBatisJpaMapper
public interface WelcomeUserMapper extends CrudMapper<WelcomeUser> {
    List<WelcomeUser> selectJoinListByWelcomeIds(List<String> list);

    List<WelcomeUser> selectJoinListDeptByWelcomeIds(List<String> list);
}
