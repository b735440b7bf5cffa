/*
 * Runs after each MessagePublisher-annotated method returns and serializes the returned value to
 * JSON for the annotation's exchange and routing key. With RabbitMQ enabled, RabbitTemplate sends
 * the message. Otherwise, each JavaBinding bean that accepts the exchange and key names a listener
 * class, and that class's bean decodes and handles the message in the publishing thread. Only the
 * provider the current mode needs is resolved, so the other kind of bean may be absent.
 */
package com.cyvedex.mq.core;

import com.cyvedex.mq.SimpleMessageListener;
import com.cyvedex.mq.core.annotation.MessagePublisher;
import com.cyvedex.mq.java.JavaBinding;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.UUID;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.core.MessageDeliveryMode;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Publishes the return value of each {@link MessagePublisher} method as JSON: to RabbitMQ, or, with
 * mq.rabbit.enabled=false, straight to the listeners of the matching JavaBinding beans.
 */
@Aspect
@Component
public class MessagePublisherAspect {
    private static final Logger log = LoggerFactory.getLogger(MessagePublisherAspect.class);

    private final ObjectMapper objectMapper;
    /**
     * Held as an ObjectProvider so the aspect can be built without a RabbitTemplate bean.
     * getObject is reached only when rabbitEnabled is true.
     */
    private final ObjectProvider<RabbitTemplate> rabbitTemplate;
    private final ObjectProvider<JavaBinding> javaBindings;
    private final ApplicationContext context;
    private final boolean rabbitEnabled;

    public MessagePublisherAspect(ObjectMapper objectMapper, ObjectProvider<RabbitTemplate> rabbitTemplate,
                                  ObjectProvider<JavaBinding> javaBindings, ApplicationContext context,
                                  @Value("${mq.rabbit.enabled:true}") boolean rabbitEnabled) {
        this.objectMapper = objectMapper;
        this.rabbitTemplate = rabbitTemplate;
        this.javaBindings = javaBindings;
        this.context = context;
        this.rabbitEnabled = rabbitEnabled;
    }

    @AfterReturning(pointcut = "@annotation(publisher)", returning = "value")
    public void publish(MessagePublisher publisher, Object value) throws JsonProcessingException {
        // A null return publishes nothing, so a method can skip publishing by returning null.
        if (value == null) {
            return;
        }
        // The random UUID becomes the messageId that SimpleMessageListener passes to receive and
        // logs on failure. PERSISTENT asks the broker to keep the message across restarts.
        Message message = MessageBuilder.withBody(objectMapper.writeValueAsBytes(value))
                .setContentType(MessageProperties.CONTENT_TYPE_JSON)
                .setContentEncoding("UTF-8")
                .setMessageId(UUID.randomUUID().toString())
                .setDeliveryMode(MessageDeliveryMode.PERSISTENT)
                .build();
        if (rabbitEnabled) {
            rabbitTemplate.getObject().send(publisher.exchange(), publisher.routingKey(), message);
            return;
        }
        // orderedStream yields the bindings in bean order, and their listeners run in that order.
        List<JavaBinding> bindings = javaBindings.orderedStream()
                .filter(binding -> binding.accepts(publisher.exchange(), publisher.routingKey()))
                .toList();
        if (bindings.isEmpty()) {
            log.warn("no binding for exchange {} key {}: message {} dropped", publisher.exchange(), publisher.routingKey(),
                    message.getMessageProperties().getMessageId());
        }
        for (JavaBinding binding : bindings) {
            try {
                // This path has no ack or dead-lettering. A failing listener, or a missing
                // listener bean, is only logged. The remaining bindings still receive the message,
                // and the caller of the publishing method never sees the error.
                SimpleMessageListener<?> listener = context.getBean(binding.getListenerClass());
                listener.handle(message);
            } catch (Exception e) {
                log.error("{} failed on message {}", binding.getListenerClass().getSimpleName(),
                        message.getMessageProperties().getMessageId(), e);
            }
        }
    }
}
