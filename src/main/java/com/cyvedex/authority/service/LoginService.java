package com.cyvedex.authority.service;

import com.cyvedex.authority.PasswordEncryption;
import com.cyvedex.authority.SecurityUtil;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.authority.persistence.SysAccountMapper;
import com.cyvedex.exception.WegoException;
import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.JpaCriteria;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import javax.servlet.http.HttpServletRequest;
import java.util.List;

/**
 * Logs admin accounts in: the account and its app are kept in the HTTP session.
 */
@Service
public class LoginService {

    @Autowired
    private SysAccountMapper accountMapper;
    @Autowired
    private PasswordEncryption passwordEncryption;

    /** Keeps the account, and its app as the session's app, in the current session. */
    public void login(SysAccount account) {
        HttpServletRequest request = ServletContextHolder.getRequest();
        if (request != null && request.getSession(false) != null) {
            request.changeSessionId();
        }
        SecurityUtil.setSysAccount(account);
        if (request != null && account.getAppId() != null) {
            request.getSession(true).setAttribute(ServletContextHolder.APP_ID, account.getAppId());
        }
    }

    /**
     * Checks username and password (and the account type when given) and returns the account; a wrong
     * password, an unknown or a frozen account is refused. The session takes the account only when it
     * belongs to the current request's app.
     */
    public SysAccount login(String username, String password, Integer type) {
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            throw new WegoException("用户名和密码不能为空");
        }
        JpaCriteria criteria = JpaCriteria.builder().eq("username", username).eq("isDeleted", false);
        if (type != null) {
            criteria.eq("type", type);
        }
        String appId = ServletContextHolder.getAppId();
        if (StringUtils.isNotBlank(appId)) {
            criteria.eq("appId", appId);
        }
        List<SysAccount> accounts = accountMapper.selectList(criteria);
        SysAccount account = accounts.stream()
                .filter(a -> passwordEncryption.matches(password, a.getPassword()))
                .findFirst().orElse(null);
        if (account == null) {
            throw new WegoException("用户名或密码错误");
        }
        if (Boolean.TRUE.equals(account.getIsFrozen())) {
            throw new WegoException("账号已冻结");
        }
        if (StringUtils.equals(account.getAppId(), appId)) {
            login(account);
        }
        return account;
    }
}
