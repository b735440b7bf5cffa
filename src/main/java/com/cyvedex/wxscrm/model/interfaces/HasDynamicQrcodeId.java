/*
 * Lets code read a dynamic qrcode id from any implementing type.
 */
package com.cyvedex.wxscrm.model.interfaces;

public interface HasDynamicQrcodeId {
    String getDynamicQrcodeId();
}
