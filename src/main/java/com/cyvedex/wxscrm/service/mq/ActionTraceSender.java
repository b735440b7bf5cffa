/*
 * Publishing entry point for action traces: the returned message is what @MessagePublisher sends
 * to exchange.actionTrace with routing key key.actionTrace.
 */
package com.cyvedex.wxscrm.service.mq;

import com.cyvedex.mq.core.annotation.MessagePublisher;
import com.cyvedex.wxscrm.model.mq.ActionTraceMessage;

import org.springframework.stereotype.Service;

@Service
public class ActionTraceSender {

    @MessagePublisher(exchange = "exchange.actionTrace", routingKey = "key.actionTrace")
    public ActionTraceMessage doSend(ActionTraceMessage trace) {
        return trace;
    }
}
