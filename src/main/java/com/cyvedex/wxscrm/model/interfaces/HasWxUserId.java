/*
 * Lets code read a wxUserId from any implementing type without knowing its class.
 */
package com.cyvedex.wxscrm.model.interfaces;

public interface HasWxUserId {
    String getWxUserId();
}
