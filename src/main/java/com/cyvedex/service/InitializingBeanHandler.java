package com.cyvedex.service;

public interface InitializingBeanHandler {

    /** Called once on every such bean when the program has started. */
    void invoking();
}
