/*
 * MyBatis mapper for FriendCustomer with inherited CRUD and two reads that both return
 * FriendCustomerResponse rows.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.FriendCustomer;
import com.cyvedex.wxscrm.model.response.FriendCustomerResponse;

import java.util.List;

/**
 * 员工、客户关系
 *
 */
@MyBatisJpaMapper
public interface FriendCustomerMapper extends CrudMapper<FriendCustomer> {

    /**
     * Paged read whose filters travel inside the Page object.
     */
    List<FriendCustomerResponse> pageCustomer(Page page);

    List<FriendCustomerResponse> selectCustomerListByFriendIds(List<String> friendIds);
}
