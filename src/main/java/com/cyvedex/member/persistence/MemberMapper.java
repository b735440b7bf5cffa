/*
 * Member data access with no methods beyond those CrudMapper supplies.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.Member;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface MemberMapper extends CrudMapper<Member> {
}
