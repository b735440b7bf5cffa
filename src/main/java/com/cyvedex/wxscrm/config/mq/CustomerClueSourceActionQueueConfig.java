/*
 * Sets up the messaging route for customer-clue source actions. A JavaBinding sends queue traffic
 * from a direct exchange to CustomerClueSourceActionListener. RabbitMQ beans declare the same
 * exchange, queue and binding, plus a listener container for that listener. The binding and the
 * container reach the queue and exchange by calling their factory methods directly, and these
 * match because each method builds from the shared name constants.
 */
package com.cyvedex.wxscrm.config.mq;

import com.cyvedex.mq.core.annotation.RabbitmqBean;
import com.cyvedex.mq.java.ExchangeType;
import com.cyvedex.mq.java.JavaBinding;
import com.cyvedex.mq.java.JavaBindingBuillder;
import com.cyvedex.mq.rabbit.RabbitBuilder;
import com.cyvedex.wxscrm.service.mq.CustomerClueSourceActionListener;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CustomerClueSourceActionQueueConfig {

    public static final String EXCHANGE = "exchange.customerclue.source.action";
    /**
     * Publishers must use this exact string as the routing key, because on a direct exchange a key
     * that differs in any character is not delivered to QUEUE.
     */
    public static final String ROUTE_KEY = "key.customerclue.source.actionr";
    public static final String QUEUE = "queue.customerclue.source.action";

    /**
     * java mq binding
     */
    @Bean
    public JavaBinding javaCustomerClueSourceActionBinding() {
        return JavaBindingBuillder.bind(QUEUE)
                .to(EXCHANGE, ExchangeType.DIRECT)
                .with(ROUTE_KEY)
                .by(CustomerClueSourceActionListener.class);
    }

    // rabbit consumer binding
    @RabbitmqBean
    public DirectExchange customerClueSourceActionExchange() {
        return new DirectExchange(EXCHANGE);
    }

    @RabbitmqBean
    public Queue customerClueSourceActionQueue() {
        // The queue comes from RabbitBuilder.ofQueueBindDeadLetter with QUEUE as its name, the
        // same call the other queue configs make.
        return RabbitBuilder.ofQueueBindDeadLetter(QUEUE);
    }

    @RabbitmqBean
    public Binding customerClueSourceActionBinding() {
        return BindingBuilder.bind(customerClueSourceActionQueue()).to(customerClueSourceActionExchange()).with(ROUTE_KEY);
    }

    @RabbitmqBean
    public SimpleMessageListenerContainer customerClueSourceActionMessageListenerContainer(
        ConnectionFactory connectionFactory,
        CustomerClueSourceActionListener customerClueSourceActionListener) {
        return RabbitBuilder.ofManualListenerContainer(connectionFactory,
                customerClueSourceActionListener,
                customerClueSourceActionQueue());
    }
}
