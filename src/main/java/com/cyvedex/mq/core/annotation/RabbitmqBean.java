package com.cyvedex.mq.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

/**
 * A bean that exists only while messages go through RabbitMQ (setting mq.rabbit.enabled, true by default); with
 * it false, messages are delivered in-process along the JavaBinding beans.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Bean
@ConditionalOnProperty(prefix = "mq.rabbit", name = "enabled", havingValue = "true", matchIfMissing = true)
public @interface RabbitmqBean {
}
