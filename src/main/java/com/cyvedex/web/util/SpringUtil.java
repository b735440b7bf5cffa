/*
 * Keeps the ApplicationContext in a static field when Spring calls setApplicationContext on this
 * component, so code outside the container can look up beans afterwards.
 */
package com.cyvedex.web.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * The application context, for code that is not a bean.
 */
@Component
public class SpringUtil implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static ApplicationContext getContext() {
        return context;
    }

    public static <T> T getBean(Class<T> type) {
        // Until setApplicationContext has run, context is null and this throws
        // NullPointerException. Spring's getBean(Class) also throws when no bean, or more than one
        // bean, of the type exists.
        return context.getBean(type);
    }
}
