/*
 * Publishing entry point for clue-source actions: the returned record is what @MessagePublisher
 * sends to the configured exchange and routing key, and it is the same type
 * CustomerClueSourceActionListener receives.
 */
package com.cyvedex.wxscrm.service.mq;

import com.cyvedex.mq.core.annotation.MessagePublisher;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceAction;

import org.springframework.stereotype.Service;

@Service
public class CustomerClueSourceActionNoticeSender {

    @MessagePublisher(
            exchange = "exchange.customerclue.source.action",
            routingKey = "key.customerclue.source.actionr"
    )
    public CustomerClueSourceAction doSend(CustomerClueSourceAction actionDb) {
        return actionDb;
    }
}
