package com.cyvedex.service;

public interface InitAppHandler {

    /** Seeds the default rows of a new app. */
    void init(String appId);
}
