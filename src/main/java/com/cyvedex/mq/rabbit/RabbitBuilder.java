package com.cyvedex.mq.rabbit;

import com.cyvedex.mq.SimpleMessageListener;

import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.QueueBuilder;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;

/**
 * Queues and listener containers as the queue configurations want them.
 */
public final class RabbitBuilder {

    /** The direct exchange rejected messages go to, keyed by the name of the queue they came from. */
    public static final String DEAD_LETTER_EXCHANGE = "exchange.deadLetter";
    /** Suffix of the dead-letter queue of each queue: queue.actionTrace -> queue.actionTrace.deadLetter. */
    public static final String DEAD_LETTER_QUEUE_SUFFIX = ".deadLetter";

    private RabbitBuilder() {
    }

    /**
     * A durable queue whose rejected messages go to its dead-letter queue (declared with it by
     * {@link RabbitMqConfiguration}).
     */
    public static Queue ofQueueBindDeadLetter(String queueName) {
        return QueueBuilder.durable(queueName)
                .deadLetterExchange(DEAD_LETTER_EXCHANGE)
                .deadLetterRoutingKey(queueName)
                .build();
    }

    /**
     * A container consuming the queue with the listener, which acknowledges each message itself.
     */
    public static SimpleMessageListenerContainer ofManualListenerContainer(ConnectionFactory connectionFactory,
                                                                           SimpleMessageListener<?> listener,
                                                                           Queue queue) {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
        container.setQueues(queue);
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        container.setMessageListener(listener);
        return container;
    }
}
