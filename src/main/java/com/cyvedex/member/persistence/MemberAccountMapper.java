/*
 * MemberAccount data access; all of its operations come from CrudMapper typed to MemberAccount.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface MemberAccountMapper extends CrudMapper<MemberAccount> {
}
