/*
 * A TransferRequest is built with a header map and a timeout of 15000, then given messages, URL,
 * state and callbacks before MessageTransfer sends it. toTransfer copies the headers, send and
 * receive callbacks, state, timeout and URL into an HttpRequest, and allMessagesBinary decides
 * whether the body goes out as framed bytes.
 */
package app.messaging;

import java.util.HashMap;

/**
 * Describes one transfer: messages, headers, state, URL and timeout.
 * MessageTransfer.toTransfer copies its SynchronizedMapHolder map into the HTTP request.
 */
public class TransferRequest extends app.network.SynchronizedMapHolder
{
    private HashMap headers;
    
    private String url;
    
    /**
     * Passed to the HttpRequest as its tag and handed to both callbacks as the data of their args
     * objects.
     */
    private Object state;
    
    private Message[] messages;
    
    /**
     * Given to the HttpRequest as its writer; the receive callback below becomes its reader.
     */
    private app.network.Callback2 sendCallback;
    
    private app.network.Callback2 receiveCallback;
    
    /**
     * Called by MessageTransfer before every send with TransferStartArgs, whether or not the send
     * later fails.
     */
    private app.network.Callback2 errorCallback;
    
    /**
     * Called only after a send whose response has no exception, with TransferEndArgs.
     */
    private app.network.Callback2 completeCallback;
    
    private int timeout;
    
    public HashMap getHeaders()
    {
        return this.headers;
    }
    
    /**
     * Returns false at the first message whose fm.dbin flag is absent or false or which has no
     * content; returns true when every message passes, which includes an empty messages array.
     */
    public boolean allMessagesBinary()
    {
        boolean result = false;
        
        for (app.messaging.Message message : this.getMessages())
        {
            if (!message.getDataBinary().isPresent() || !message.getDataBinary().getValue() || !message.hasContent()) return result;
        }
        
        result = true;
        
        return result;
    }
    
    public Message[] getMessages()
    {
        return this.messages;
    }
    
    public app.network.Callback2 getSendCallback()
    {
        return this.sendCallback;
    }
    
    public app.network.Callback2 getReceiveCallback()
    {
        return this.receiveCallback;
    }
    
    public app.network.Callback2 getErrorCallback()
    {
        return this.errorCallback;
    }
    
    public app.network.Callback2 getCompleteCallback()
    {
        return this.completeCallback;
    }
    
    public Object getState()
    {
        return this.state;
    }
    
    public int getTimeout()
    {
        return this.timeout;
    }
    
    public String getUrl()
    {
        return this.url;
    }
    
    /** Creates a new {@link #TransferRequest(HashMap)} instance. */
    public TransferRequest(HashMap headers)
    {
        // 15000 stays the timeout until setTimeout is called; toTransfer hands it to
        // HttpRequest.setTimeout unchanged.
        this.setTimeout(15000);
        this.setHeaders(headers);
    }
    
    public void setHeaders(HashMap value)
    {
        this.headers = value;
    }
    
    public void setMessages(Message[] value)
    {
        this.messages = value;
    }
    
    public void setSendCallback(app.network.Callback2 value)
    {
        this.sendCallback = value;
    }
    
    public void setReceiveCallback(app.network.Callback2 value)
    {
        this.receiveCallback = value;
    }
    
    public void setErrorCallback(app.network.Callback2 value)
    {
        this.errorCallback = value;
    }
    
    public void setCompleteCallback(app.network.Callback2 value)
    {
        this.completeCallback = value;
    }
    
    public void setState(Object value)
    {
        this.state = value;
    }
    
    public void setTimeout(int value)
    {
        this.timeout = value;
    }
    
    public void setUrl(String value)
    {
        this.url = value;
    }
}
