package com.cyvedex.authority;

import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.web.util.ServletContextHolder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The logged-in admin account, kept in the HTTP session.
 */
public class SecurityUtil {
    public static final String SYS_ACCOUNT = "sysAccount";

    /** The account logged in on the current session, or null. */
    public static SysAccount getSysAccount() {
        HttpServletRequest request = ServletContextHolder.getRequest();
        HttpSession session = request == null ? null : request.getSession(false);
        return session == null ? null : (SysAccount) session.getAttribute(SYS_ACCOUNT);
    }

    /** Keeps the account in the current session (null removes it). */
    public static void setSysAccount(SysAccount account) {
        HttpServletRequest request = ServletContextHolder.getRequest();
        if (request == null) {
            return;
        }
        if (account == null) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                session.removeAttribute(SYS_ACCOUNT);
            }
        } else {
            request.getSession(true).setAttribute(SYS_ACCOUNT, account);
        }
    }
}
