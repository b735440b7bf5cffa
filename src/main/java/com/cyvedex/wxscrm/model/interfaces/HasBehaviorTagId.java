/*
 * Lets code read a behavior tag id from any implementing type.
 */
package com.cyvedex.wxscrm.model.interfaces;

public interface HasBehaviorTagId {
    String getBehaviorTagId();
}
