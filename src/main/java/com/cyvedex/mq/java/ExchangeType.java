package com.cyvedex.mq.java;

/**
 * How an exchange picks the bindings a message goes to.
 */
public enum ExchangeType {
    /** The routing key equals the binding key. */
    DIRECT;

    public boolean matches(String bindingKey, String routingKey) {
        return bindingKey.equals(routingKey);
    }
}
