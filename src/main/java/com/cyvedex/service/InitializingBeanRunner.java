/*
 * Runs after Spring Boot startup and calls each InitializingBeanHandler bean in turn, logging any
 * handler's failure instead of stopping.
 */
package com.cyvedex.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Calls invoking() once on every InitializingBeanHandler bean when the program has started.
 */
@Component
public class InitializingBeanRunner implements ApplicationRunner {
    private static final Logger log = LoggerFactory.getLogger(InitializingBeanRunner.class);
    private final ObjectProvider<InitializingBeanHandler> handlers;

    public InitializingBeanRunner(ObjectProvider<InitializingBeanHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public void run(ApplicationArguments args) {
        // orderedStream sorts by @Order or Ordered; beans with neither come last.
        handlers.orderedStream().forEach(handler -> {
            try {
                handler.invoking();
            } catch (RuntimeException e) {
                log.error("startup hook of {} failed", handler.getClass().getName(), e);
            }
        });
    }
}
