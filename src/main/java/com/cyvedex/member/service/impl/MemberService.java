/*
 * A plain CRUD service for members. The inherited CrudService operations run against the injected
 * MemberMapper, which getMapper hands to the base class.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;


@Service
public class MemberService extends CrudService<Member> {

    @Autowired
    private MemberMapper mapper;

    @Override
    public CrudMapper<Member> getMapper() {
        return mapper;
    }
}
