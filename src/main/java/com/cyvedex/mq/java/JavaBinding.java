/*
 * An immutable in-process route used when RabbitMQ is off. MessagePublisherAspect calls accepts
 * with the publisher's exchange and routing key, and on a match fetches the bean of listenerClass
 * to handle the message. accepts ignores the queue name and uses only the exchange name and the
 * exchange type's key rule.
 */
package com.cyvedex.mq.java;

import com.cyvedex.mq.SimpleMessageListener;

/**
 * An in-process route: messages published to the exchange with a matching routing key go to the listener bean.
 */
public class JavaBinding {
    private final String queue;
    private final String exchange;
    private final ExchangeType exchangeType;
    private final String routingKey;
    private final Class<? extends SimpleMessageListener<?>> listenerClass;

    public JavaBinding(String queue, String exchange, ExchangeType exchangeType, String routingKey,
                       Class<? extends SimpleMessageListener<?>> listenerClass) {
        this.queue = queue;
        this.exchange = exchange;
        this.exchangeType = exchangeType;
        this.routingKey = routingKey;
        this.listenerClass = listenerClass;
    }

    public boolean accepts(String exchange, String routingKey) {
        // Exchange names must match exactly. For DIRECT the binding key must also equal the
        // routing key: a binding key "a" accepts "a" but not "a.b".
        return this.exchange.equals(exchange) && exchangeType.matches(this.routingKey, routingKey);
    }

    public String getQueue() {
        return queue;
    }

    public String getExchange() {
        return exchange;
    }

    public ExchangeType getExchangeType() {
        return exchangeType;
    }

    public String getRoutingKey() {
        return routingKey;
    }

    public Class<? extends SimpleMessageListener<?>> getListenerClass() {
        return listenerClass;
    }
}
