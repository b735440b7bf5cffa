package com.cyvedex.authority;

import com.cyvedex.authority.domain.SysAccount;

import java.util.Map;

/**
 * Called after an account has logged in; may add entries to the login answer.
 */
public interface LoginHandler {

    void login(SysAccount account, Map<String, Object> bootmap);
}
