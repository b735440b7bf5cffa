/*
 * Stores admin accounts through SysAccountMapper and the inherited CrudService methods.
 * insertAccount is the path for a new login: hash the plain password, insert with defaults filled
 * in, then link the account to a role looked up first in its own app and then among the shared
 * roles of appId "0". create only builds an unsaved account with a plain password, which
 * insertAccount can then hash and store.
 */
package com.cyvedex.authority.service;

import com.cyvedex.authority.PasswordEncryption;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.authority.domain.SysAccountRole;
import com.cyvedex.authority.domain.SysRole;
import com.cyvedex.authority.persistence.SysAccountMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Collections;
import java.util.Date;

@Service
public class SysAccountService extends CrudService<SysAccount> {

    @Autowired
    private SysAccountMapper mapper;
    @Autowired
    private PasswordEncryption passwordEncryption;
    @Autowired
    private SysRoleService roleService;
    @Autowired
    private SysAccountRoleService accountRoleService;

    @Override
    public CrudMapper<SysAccount> getMapper() {
        return mapper;
    }

    /** Inserts the account, giving it an id, the current app, and the creation time where missing. */
    @Override
    public int insert(SysAccount account) {
        if (account.getId() == null) {
            account.setId(GuidGenerator.generate());
        }
        // A null appId takes the current request's app from ServletContextHolder.
        if (account.getAppId() == null) {
            account.setAppId(ServletContextHolder.getAppId());
        }
        if (account.getIsFrozen() == null) {
            account.setIsFrozen(false);
        }
        // Creation time and the deleted flag are always overwritten, unlike id, appId and
        // isFrozen, which keep values already set.
        account.setCreateTime(new Date());
        account.setIsDeleted(false);
        return super.insert(account);
    }

    public SysAccount selectByUsername(String username, String appId) {
        // Matches only undeleted rows of the given app.
        return mapper.select(JpaCriteria.builder().eq("username", username).eq("appId", appId).eq("isDeleted", false));
    }

    /** A new account (not stored) of the app with a plain password. */
    public SysAccount create(String appId, String username, String name, String password) {
        SysAccount account = new SysAccount();
        account.setId(GuidGenerator.generate());
        account.setAppId(appId);
        account.setUsername(username);
        account.setName(name);
        account.setPassword(password);
        account.setIsFrozen(false);
        return account;
    }

    /** Stores a new account with its password hashed, and gives it the role of that code if one exists. */
    public void insertAccount(SysAccount account, String role) {
        // The password is hashed in place before insert, so the row is written with the BCrypt
        // hash.
        passwordEncryption.encrypt(account);
        insert(account);
        SysRole sysRole = roleService.selectByRole(role, account.getAppId());
        if (sysRole == null) {
            // No role of that code in the account's app falls back to the role shared under appId
            // "0"; with neither, the account is stored without any role.
            sysRole = roleService.selectByRole(role, "0");
        }
        if (sysRole != null) {
            SysAccountRole accountRole = new SysAccountRole();
            accountRole.setAppId(account.getAppId());
            accountRole.setAccountId(account.getId());
            accountRole.setRoleId(sysRole.getId());
            accountRoleService.insertBatch(Collections.singletonList(accountRole));
        }
    }
}
