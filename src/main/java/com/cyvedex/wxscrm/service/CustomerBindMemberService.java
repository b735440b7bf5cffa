/*
 * Gives CrudService access to member-binding records through its mapper. It also exposes one paged
 * order query that is passed straight to that mapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CustomerBindMember;
import com.cyvedex.wxscrm.domain.Order;
import com.cyvedex.wxscrm.persistence.CustomerBindMemberMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerBindMemberService extends CrudService<CustomerBindMember> {

	@Autowired
	private CustomerBindMemberMapper customerBindMemberMapper;

	@Override
	public CrudMapper<CustomerBindMember> getMapper(){
		return customerBindMemberMapper;
	}

	/**
	 * The Page carries the filters and paging; the mapper's own query decides which orders match.
	 */
	public List<Order> pageOrder(Page page){
		return customerBindMemberMapper.pageOrder(page);
	}

}
