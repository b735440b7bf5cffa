/*
 * Contract notified when a staff user gains an external customer under an app.
 */
package com.cyvedex.wxscrm.hook;

/**
 * 客户被添加的钩子
 *
 */
public interface CustomerAddHook {
    void addCustomer(String appId, String wxUserId, String externalUserId);
}
