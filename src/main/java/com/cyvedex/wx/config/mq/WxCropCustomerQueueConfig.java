/*
 * Declares the RabbitMQ setup for customer messages: a direct exchange, a queue built by
 * RabbitBuilder, and a binding between them. All of them are named by WxCropCustomerSender's
 * constants. A separate JavaBinding ties the same queue, exchange and routing key to the
 * WxCropCustomerListener type. The consuming container appears only when a listener bean exists,
 * so a program that only publishes still gets the exchange, queue and binding.
 */
package com.cyvedex.wx.config.mq;

import com.cyvedex.mq.core.annotation.RabbitmqBean;
import com.cyvedex.mq.java.ExchangeType;
import com.cyvedex.mq.java.JavaBinding;
import com.cyvedex.mq.java.JavaBindingBuillder;
import com.cyvedex.mq.rabbit.RabbitBuilder;
import com.cyvedex.wx.service.mq.WxCropCustomerSender;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/** The customer queue: WxCropCustomerSender publishes to it, the WxCropCustomerListener bean consumes it. */
@Configuration
public class WxCropCustomerQueueConfig {

    @Bean
    public JavaBinding javaWxCropCustomerBinding() {
        // This uses the same three sender constants as the beans below. Changing a name on one
        // side only would leave the two descriptions pointing at different queues or routes.
        return JavaBindingBuillder.bind(WxCropCustomerSender.QUEUE)
                .to(WxCropCustomerSender.EXCHANGE, ExchangeType.DIRECT)
                .with(WxCropCustomerSender.ROUTE_KEY)
                .by(WxCropCustomerListener.class);
    }

    @RabbitmqBean
    public DirectExchange wxCropCustomerExchange() {
        return new DirectExchange(WxCropCustomerSender.EXCHANGE);
    }

    @RabbitmqBean
    public Queue wxCropCustomerQueue() {
        return RabbitBuilder.ofQueueBindDeadLetter(WxCropCustomerSender.QUEUE);
    }

    @RabbitmqBean
    public Binding wxCropCustomerBinding() {
        // The routing key must equal the one the sender publishes with, or a direct exchange
        // delivers nothing to this queue.
        return BindingBuilder.bind(wxCropCustomerQueue()).to(wxCropCustomerExchange()).with(WxCropCustomerSender.ROUTE_KEY);
    }

    /** The consuming container, when the program has a listener of the queue. */
    @RabbitmqBean
    public SimpleMessageListenerContainer wxCropCustomerMessageListenerContainer(
            ConnectionFactory connectionFactory, ObjectProvider<WxCropCustomerListener> listener) {
        // getIfAvailable returns null when no WxCropCustomerListener bean is registered. It throws
        // when several are registered and none is primary. A null result makes this method return
        // null instead of a container.
        WxCropCustomerListener customerListener = listener.getIfAvailable();
        return customerListener == null ? null
                : RabbitBuilder.ofManualListenerContainer(connectionFactory, customerListener, wxCropCustomerQueue());
    }
}
