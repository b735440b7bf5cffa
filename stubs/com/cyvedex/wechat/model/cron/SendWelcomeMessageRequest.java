package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SendWelcomeMessageRequest extends SendMessage {
    private String welcomeCode;

    public SendWelcomeMessageRequest() {
        setText(new SendMessage.Text());
    }
}
