package com.cyvedex.util;

import com.cyvedex.web.util.SpringUtil;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Runs an action on every Spring bean that implements an interface (hooks and handlers that other
 * modules plug in).
 */
public class InterfaceDispatcher {

    public static InterfaceDispatcher builder() {
        return new InterfaceDispatcher();
    }

    /** The beans of the type, in @Order / Ordered order; none outside a running context. */
    public <T> Dispatch<T> collect(Class<T> type) {
        ApplicationContext context = SpringUtil.getContext();
        List<T> beans = context == null ? new ArrayList<>() : new ArrayList<>(context.getBeansOfType(type).values());
        AnnotationAwareOrderComparator.sort(beans);
        return new Dispatch<>(beans);
    }

    public static class Dispatch<T> {
        private final List<T> beans;

        Dispatch(List<T> beans) {
            this.beans = beans;
        }

        public void forEach(Consumer<T> action) {
            beans.forEach(action);
        }
    }
}
