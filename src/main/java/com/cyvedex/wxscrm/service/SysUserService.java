/*
 * Manages which type 4 accounts of an app hold a given role, and looks up usernames by role. setUp
 * replaces a role's whole membership in three steps: it clears the role's links, creates any
 * missing account with a random encrypted password, and strips every role from accounts that
 * already exist. It then inserts one link per user. The lookups go from role to account ids to
 * usernames, and each returns an empty list when nothing matches.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.authority.PasswordEncryption;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.authority.domain.SysAccountRole;
import com.cyvedex.authority.domain.SysRole;
import com.cyvedex.authority.service.SysAccountRoleService;
import com.cyvedex.authority.service.SysAccountService;
import com.cyvedex.authority.service.SysRoleService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wxscrm.domain.SysUser;
import com.cyvedex.wxscrm.model.response.SysRoleUserResponse;
import com.cyvedex.wxscrm.persistence.SysUserMapper;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysUserService extends CrudService<SysUser> {

    @Autowired
    private SysUserMapper mapper;
    @Autowired
    private SysAccountService accountService;
    @Autowired
    private SysAccountRoleService accountRoleService;
    @Autowired
    private SysRoleService sysRoleService;
    @Autowired
    private PasswordEncryption passwordEncryption;

    @Override
    public CrudMapper<SysUser> getMapper() {
        return mapper;
    }

    /**
     * The first delete removes this role from every account, including accounts not in userIds, so
     * userIds must be the complete membership. Existing accounts also lose all their other roles,
     * not only this one.
     */
    public void setUp(List<String> userIds, String roleId, String appId) {
        accountRoleService.delete(JpaCriteria.builder()
                .eq("roleId", roleId));

        List<SysAccountRole> accountRoles = new LinkedList<>();
        for (String userId: userIds) {
            SysAccount account = accountService.select(JpaCriteria.builder()
                    .eq("appId", appId)
                    .eq("type", 4)
                    .eq("username", userId));
            // 如果账号不存在创建
            if (account == null) {
                account = new SysAccount();
                account.setName(userId);
                account.setIsFrozen(false);
                account.setUsername(userId);
                account.setAppId(appId);
                account.setPassword(SequenceUtil.createUuid());
                account.setType(4);
                passwordEncryption.encrypt(account);
                accountService.insert(account);
            } else {
                // 先删除该账号原有的角色
                accountRoleService.delete(JpaCriteria.builder()
                        .eq("accountId", account.getId()));
            }
            // 创建账号角色关联
            SysAccountRole accountRole = new SysAccountRole();
            accountRole.setAccountId(account.getId());
            accountRole.setRoleId(roleId);
            accountRoles.add(accountRole);
        }

        // All links are written in one batch after the loop. With an empty userIds the role is
        // left with no accounts, because the delete above has already run, and insertBatch gets an
        // empty list.
        accountRoleService.insertBatch(accountRoles);
    }


    public List<String> getUserNameByRole(String role, String appId) {
        // The role is looked up with the fixed second argument "0". An unknown role gives an empty
        // list.
        SysRole sysRole = sysRoleService.selectByRole(role, "0");
        if (sysRole != null) {
            return getUserNameByRoleId(sysRole.getId(), appId);
        }
        return new LinkedList<>();
    }

    public List<String> getUserNameByRoleId(String roleId, String appId) {
        List<String> accountIds = accountRoleService.selectList(JpaCriteria.builder()
                .select("accountId")
                .eq("roleId", roleId), String.class);

        // This check skips the username query when there are no account ids, so an IN over an
        // empty array is never built.
        if (accountIds != null && accountIds.size() > 0) {
            // Accounts are filtered by appId here, so account ids linked to the role but belonging
            // to another app are dropped.
            return accountService.selectList(JpaCriteria.builder()
                            .select("username")
                            .eq("appId", appId)
                            .in("id", accountIds.toArray())
                    , String.class);
        }

        return new LinkedList<>();
    }


    public List<SysRoleUserResponse> selectRoleUser(String appId, String roleId) {
        return mapper.selectRoleUser(appId, roleId);
    }
}
