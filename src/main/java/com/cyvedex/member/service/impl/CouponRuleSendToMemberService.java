/*
 * Gives CouponRuleSendToMember records the inherited CrudService operations, routed through the
 * injected mapper, and adds no logic of its own.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.CouponRuleSendToMember;
import com.cyvedex.member.persistence.CouponRuleSendToMemberMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;


@Service
public class CouponRuleSendToMemberService extends CrudService<CouponRuleSendToMember> {

    @Autowired
    private CouponRuleSendToMemberMapper mapper;

    /**
     * The inherited CRUD methods reach the database through the mapper returned here.
     */
    @Override
    public CrudMapper<CouponRuleSendToMember> getMapper() {
        return mapper;
    }
}
