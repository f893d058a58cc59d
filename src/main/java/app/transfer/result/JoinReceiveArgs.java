package app.transfer.result;

import app.messaging.PublishingMessage;
import app.messaging.TransportType;

/**
 * Publishing message with three extra package-private fields. The constructor leaves them null
 * until this package sets them.
 */
public class JoinReceiveArgs extends PublishingMessage {
    public ItemGroup getHandler() {
        return handler;
    }

    public String getText2() {
        return text2;
    }

    public String getDetail() {
        return detail;
    }

    public  JoinReceiveArgs(String name, String payload, byte[] headers, TransportType scope, int translation) {
        super(name, payload, headers, scope, translation);
    }
    ItemGroup handler;
    String text2;
    String detail;
}
