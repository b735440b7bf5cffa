/*
 * Looks up a member's login accounts through MemberAccountMapper. Every lookup adds isDeleted =
 * false, so soft-deleted rows never match. The WeChat and mobile lookups both go through the
 * private selectByType with a different account type. selectByUsername instead searches by
 * username within one app.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.persistence.MemberAccountMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.cyvedex.member.enums.AccountTypeEnum;
import com.simple.mybatis.JpaCriteria;

@Service
public class MemberAccountService extends CrudService<MemberAccount> {

    @Autowired
    private MemberAccountMapper mapper;

    @Override
    public CrudMapper<MemberAccount> getMapper() {
        return mapper;
    }

    /** The member's open-platform WeChat account (its username is the unionId), or null. */
    public MemberAccount selectOpenWechatAccount(String memberId) {
        return selectByType(memberId, AccountTypeEnum.OPEN_WECHAT);
    }

    /** The member's mobile-number account, or null. */
    public MemberAccount selectMobileAccount(String memberId) {
        return selectByType(memberId, AccountTypeEnum.MOBILE);
    }

    public MemberAccount selectByUsername(String username, String appId) {
        // mapper.select allows at most one matching row. The appId term keeps equal usernames in
        // different apps from colliding.
        return mapper.select(JpaCriteria.builder().eq("username", username).eq("appId", appId).eq("isDeleted", false));
    }

    private MemberAccount selectByType(String memberId, AccountTypeEnum type) {
        // As with selectByUsername, more than one live row of this type for the member makes
        // select fail.
        return mapper.select(JpaCriteria.builder().eq("memberId", memberId).eq("type", type.value()).eq("isDeleted", false));
    }
}
