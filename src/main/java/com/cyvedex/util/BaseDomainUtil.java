package com.cyvedex.util;

import com.cyvedex.domain.BaseDomain;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.web.util.ServletContextHolder;

import java.util.Date;

/**
 * Fills the common columns of a new row.
 */
public class BaseDomainUtil {

    /**
     * Gives the row a new id and the app; a BaseDomain also gets createTime and updateTime of now
     * and isDeleted false. Values already on the row are overwritten.
     */
    public static void initBaseDomain(GenericDomain domain, String appId) {
        domain.setId(SequenceUtil.createUuid());
        domain.setAppId(appId);
        if (domain instanceof BaseDomain) {
            BaseDomain base = (BaseDomain) domain;
            Date now = new Date();
            base.setCreateTime(now);
            base.setUpdateTime(now);
            base.setIsDeleted(false);
        }
    }

    /** As initBaseDomain(domain, appId), with the app of the current context. */
    public static void initBaseDomain(GenericDomain domain) {
        initBaseDomain(domain, ServletContextHolder.getAppId());
    }
}
