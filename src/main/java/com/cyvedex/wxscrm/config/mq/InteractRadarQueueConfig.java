/*
 * Wires interact-radar messages to InteractRadarListener twice: once as a JavaBinding of queue,
 * direct exchange and routing key, and once as RabbitMQ exchange, queue, binding and
 * listener-container beans. The binding joins interactRadarQueue() to interactRadarExchange()
 * under ROUTE_KEY, and the container then consumes that queue through the listener passed in with
 * the connection factory.
 */
package com.cyvedex.wxscrm.config.mq;

import com.cyvedex.mq.core.annotation.RabbitmqBean;
import com.cyvedex.mq.java.ExchangeType;
import com.cyvedex.mq.java.JavaBinding;
import com.cyvedex.mq.java.JavaBindingBuillder;
import com.cyvedex.mq.rabbit.RabbitBuilder;
import com.cyvedex.wxscrm.service.mq.InteractRadarListener;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class InteractRadarQueueConfig {

    public static final String EXCHANGE = "exchange.interactRadar";
    public static final String ROUTE_KEY = "key.interactRadar";
    public static final String QUEUE = "queue.interactRadar";

    // java mq binding
    @Bean
    public JavaBinding javaInteractRadarBinding() {
        return JavaBindingBuillder.bind(QUEUE)
                .to(EXCHANGE, ExchangeType.DIRECT)
                .with(ROUTE_KEY)
                .by(InteractRadarListener.class);
    }

    // rabbit consumer binding
    @RabbitmqBean
    public DirectExchange interactRadarExchange() {
        return new DirectExchange(EXCHANGE);
    }

    @RabbitmqBean
    public Queue interactRadarQueue() {
        return RabbitBuilder.ofQueueBindDeadLetter(QUEUE);
    }

    @RabbitmqBean
    public Binding interactRadarBinding() {
        // For example, a message published to exchange.interactRadar with key key.interactRadar
        // lands in queue.interactRadar and reaches the listener, while one sent with
        // key.actionTrace does not.
        return BindingBuilder.bind(interactRadarQueue()).to(interactRadarExchange()).with(ROUTE_KEY);
    }

    @RabbitmqBean
    public SimpleMessageListenerContainer interactRadarMessageListenerContainer(
            ConnectionFactory connectionFactory,
            InteractRadarListener interactRadarListener) {
        // Only the queue is built inside this class, while the connection factory and the listener
        // come in as parameters, so whatever invokes this method must supply both.
        return RabbitBuilder.ofManualListenerContainer(connectionFactory,
                interactRadarListener,
                interactRadarQueue());
    }
}
