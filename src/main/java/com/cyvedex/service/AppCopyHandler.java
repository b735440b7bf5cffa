package com.cyvedex.service;

public interface AppCopyHandler {

    /** Copies one app's setup into another. */
    void copyData(String sourceAppId, String targetAppId);
}
