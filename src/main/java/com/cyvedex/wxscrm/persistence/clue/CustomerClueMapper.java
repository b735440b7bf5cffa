/*
 * MyBatis mapper for CustomerClue whose added queries return response models instead of the
 * entity: two lists driven by a Page and one lookup by id.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClue;
import com.cyvedex.wxscrm.model.response.clue.UserCustomerClueGetResponse;
import com.cyvedex.wxscrm.model.response.clue.UserCustomerClueListResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerClueMapper extends CrudMapper<CustomerClue> {
	
	List<UserCustomerClueListResponse> selectPageForUser(Page page);
	
	/**
	 * Takes the same Page input and returns the same row type as selectPageForUser, but binds to a
	 * statement of its own.
	 */
	List<UserCustomerClueListResponse> selectPageForUserByLevel(Page page);
	
	/**
	 * Returns a single response model, and the statement sees the argument under the name id.
	 */
	UserCustomerClueGetResponse selectForUser(@Param("id") String id);
	
}
