package com.cyvedex.web;

import com.cyvedex.authority.SecurityUtil;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.web.util.ServletContextHolder;
import org.springframework.stereotype.Component;

/**
 * The logged-in admin of the current request (read from its session; all null outside a request).
 */
@Component
public class AuthenticationUser {

    public String getAppId() {
        return ServletContextHolder.getAppId();
    }

    /** The account's display name (its username when it has none). */
    public String getUser() {
        SysAccount account = SecurityUtil.getSysAccount();
        if (account == null) {
            return null;
        }
        return account.getName() != null ? account.getName() : account.getUsername();
    }

    public String getUserId() {
        SysAccount account = SecurityUtil.getSysAccount();
        return account == null ? null : account.getId();
    }

    /** The store the account is limited to; null when it sees every store. */
    public String getStoreId() {
        SysAccount account = SecurityUtil.getSysAccount();
        return account == null ? null : account.getStoreId();
    }
}
