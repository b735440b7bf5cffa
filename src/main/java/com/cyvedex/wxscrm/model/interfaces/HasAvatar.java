/*
 * Adds avatar read and write access, plus a host value, to the Storable contract.
 */
package com.cyvedex.wxscrm.model.interfaces;

import com.cyvedex.base.domain.Storable;

public interface HasAvatar extends Storable {
    /**
     * 设置头像
     */
    void setAvatar(String avatar);
    /**
     * 获取头像
     */
    String getAvatar();
    /**
     * 获取域名
     */
    String getHost();
}
