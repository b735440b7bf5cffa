package com.cyvedex.mq;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.Channel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.listener.api.ChannelAwareMessageListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;

/**
 * A queue consumer: the message body (JSON) is decoded into T, the type argument given by the subclass, and handed
 * to {@link #receive}. Acknowledged by hand: ack when receive returns, reject without requeue (to the dead-letter
 * queue) when it throws.
 */
public abstract class SimpleMessageListener<T> implements ChannelAwareMessageListener {
    private static final Logger log = LoggerFactory.getLogger(SimpleMessageListener.class);

    @Autowired
    private ObjectMapper objectMapper;

    public abstract void receive(String messageId, T message);

    @Override
    public void onMessage(Message message, Channel channel) throws IOException {
        long deliveryTag = message.getMessageProperties().getDeliveryTag();
        try {
            handle(message);
        } catch (Exception e) {
            log.error("{} failed on message {}", getClass().getSimpleName(), message.getMessageProperties().getMessageId(), e);
            channel.basicNack(deliveryTag, false, false);
            return;
        }
        channel.basicAck(deliveryTag, false);
    }

    /**
     * Decodes the message and calls receive.
     */
    public void handle(Message message) throws IOException {
        T body = objectMapper.readValue(message.getBody(), messageType());
        receive(message.getMessageProperties().getMessageId(), body);
    }

    private JavaType messageType() {
        Class<?> listenerClass = ClassUtils.getUserClass(getClass());
        ResolvableType type = ResolvableType.forClass(SimpleMessageListener.class, listenerClass).getGeneric(0);
        return objectMapper.constructType(type.getType());
    }
}
