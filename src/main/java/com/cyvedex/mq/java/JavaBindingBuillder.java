/*
 * Each step stores into the same mutable builder and returns it, and by builds from whatever was
 * set. Skipping to or with leaves the exchange, type or key null. accepts on such a binding would
 * then throw NullPointerException.
 */
package com.cyvedex.mq.java;

import com.cyvedex.mq.SimpleMessageListener;

/**
 * Builds a JavaBinding: bind(queue).to(exchange, type).with(routingKey).by(listenerClass).
 */
public class JavaBindingBuillder {
    private final String queue;
    private String exchange;
    private ExchangeType exchangeType;
    private String routingKey;

    private JavaBindingBuillder(String queue) {
        this.queue = queue;
    }

    public static JavaBindingBuillder bind(String queue) {
        return new JavaBindingBuillder(queue);
    }

    public JavaBindingBuillder to(String exchange, ExchangeType exchangeType) {
        this.exchange = exchange;
        this.exchangeType = exchangeType;
        return this;
    }

    public JavaBindingBuillder with(String routingKey) {
        this.routingKey = routingKey;
        return this;
    }

    public JavaBinding by(Class<? extends SimpleMessageListener<?>> listenerClass) {
        return new JavaBinding(queue, exchange, exchangeType, routingKey, listenerClass);
    }
}
