/*
 * Lets code read a wxCustomerId from any implementing type without knowing its class.
 */
package com.cyvedex.wxscrm.model.interfaces;

public interface HasWxCustomerId {
    String getWxCustomerId();
}
