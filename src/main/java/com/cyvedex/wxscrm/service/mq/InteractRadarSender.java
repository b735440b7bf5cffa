/*
 * Publishes interaction-radar messages: doSend returns its argument unchanged, and the annotation
 * names the exchange and routing key used.
 */
package com.cyvedex.wxscrm.service.mq;

import com.cyvedex.mq.core.annotation.MessagePublisher;
import com.cyvedex.wxscrm.domain.InteractRadar;

import org.springframework.stereotype.Service;

@Service
public class InteractRadarSender {

    @MessagePublisher(exchange = "exchange.interactRadar", routingKey = "key.interactRadar")
    public InteractRadar doSend(InteractRadar radar) {
        return radar;
    }

}
