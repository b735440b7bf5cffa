/*
 * Declares the action-trace message route twice: as a JavaBinding that ties the queue, a direct
 * exchange and a routing key to ActionTraceListener, and as RabbitMQ beans for the exchange, the
 * queue, their binding and a listener container feeding the same listener. Every declaration reads
 * the three name constants below, so renaming one changes both forms together.
 */
package com.cyvedex.wxscrm.config.mq;

import com.cyvedex.mq.core.annotation.RabbitmqBean;
import com.cyvedex.mq.java.ExchangeType;
import com.cyvedex.mq.java.JavaBinding;
import com.cyvedex.mq.java.JavaBindingBuillder;
import com.cyvedex.mq.rabbit.RabbitBuilder;
import com.cyvedex.wxscrm.service.mq.ActionTraceListener;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ActionTraceQueueConfig {

    /**
     * On a direct exchange only a message published with key.actionTrace reaches
     * queue.actionTrace, and a message with any other key is not routed to it.
     */
    public static final String EXCHANGE = "exchange.actionTrace";
    public static final String ROUTE_KEY = "key.actionTrace";
    public static final String QUEUE = "queue.actionTrace";

    // java mq binding
    @Bean
    public JavaBinding javaActionTraceBinding() {
        return JavaBindingBuillder.bind(QUEUE)
                .to(EXCHANGE, ExchangeType.DIRECT)
                .with(ROUTE_KEY)
                .by(ActionTraceListener.class);
    }

    // rabbit consumer binding
    @RabbitmqBean
    public DirectExchange actionTraceExchange() {
        return new DirectExchange(EXCHANGE);
    }

    @RabbitmqBean
    public Queue actionTraceQueue() {
        return RabbitBuilder.ofQueueBindDeadLetter(QUEUE);
    }

    @RabbitmqBean
    public Binding actionTraceBinding() {
        return BindingBuilder.bind(actionTraceQueue()).to(actionTraceExchange()).with(ROUTE_KEY);
    }

    @RabbitmqBean
    public SimpleMessageListenerContainer actionTraceMessageListenerContainer(
            ConnectionFactory connectionFactory,
            ActionTraceListener actionTraceListener) {
        // The container consumes from the queue built by actionTraceQueue() and hands each message
        // to the injected listener, while RabbitBuilder chooses the remaining container settings.
        return RabbitBuilder.ofManualListenerContainer(connectionFactory,
                actionTraceListener,
                actionTraceQueue());
    }
}
