/*
 * Provides the inherited CrudService operations for CouponRule records, backed by
 * CouponRuleMapper, with no extra logic.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.persistence.CouponRuleMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;


@Service
public class CouponRuleService extends CrudService<CouponRule> {

    @Autowired
    private CouponRuleMapper mapper;

    /**
     * CrudService obtains its mapper from this override.
     */
    @Override
    public CrudMapper<CouponRule> getMapper() {
        return mapper;
    }
}
