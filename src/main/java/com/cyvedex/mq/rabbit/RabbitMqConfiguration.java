/*
 * Active only while RabbitMQ is enabled, through RabbitmqBean. It scans every Queue bean and keeps
 * those whose x-dead-letter-exchange argument names the shared dead-letter exchange. It returns
 * one Declarables holding the direct exchange plus, for each kept queue, a durable dead-letter
 * queue and its binding.
 */
package com.cyvedex.mq.rabbit;

import com.cyvedex.mq.core.annotation.RabbitmqBean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Declarable;
import org.springframework.amqp.core.Declarables;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.QueueBuilder;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Configuration;

/**
 * Declares the dead-letter exchange and, for every queue built by RabbitBuilder.ofQueueBindDeadLetter, its
 * dead-letter queue bound to that exchange under the queue's name.
 */
@Configuration
public class RabbitMqConfiguration {

    @RabbitmqBean
    public Declarables deadLetterDeclarables(ObjectProvider<Queue> queues) {
        DirectExchange exchange = new DirectExchange(RabbitBuilder.DEAD_LETTER_EXCHANGE);
        List<Declarable> declarables = new ArrayList<>();
        declarables.add(exchange);
        // Queues built by RabbitBuilder.ofQueueBindDeadLetter carry that argument. For example,
        // queue.actionTrace yields queue.actionTrace.deadLetter, bound with key queue.actionTrace,
        // which is the key its rejected messages are routed with.
        queues.orderedStream()
                .filter(queue -> RabbitBuilder.DEAD_LETTER_EXCHANGE.equals(queue.getArguments().get("x-dead-letter-exchange")))
                .forEach(queue -> {
                    Queue deadLetterQueue = QueueBuilder.durable(queue.getName() + RabbitBuilder.DEAD_LETTER_QUEUE_SUFFIX).build();
                    Binding binding = BindingBuilder.bind(deadLetterQueue).to(exchange).with(queue.getName());
                    declarables.add(deadLetterQueue);
                    declarables.add(binding);
                });
        return new Declarables(declarables);
    }
}
