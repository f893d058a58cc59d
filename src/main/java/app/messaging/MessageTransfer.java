/*
 * Base for transports that carry Message arrays over HTTP: toTransfer turns a TransferRequest into
 * a POST HttpRequest, and toResponse turns the reply back into a TransferResponse. transfer and
 * transferAsync wrap the subclass's send and sendAsync, calling the request's error callback with
 * TransferStartArgs before sending and its complete callback with TransferEndArgs after a response
 * without exception. Exceptions from sending become a TransferResponse carrying them. On the async
 * path, the caller's handler waits in the request's map under callbackKey until complete removes
 * it and invokes it.
 */
package app.messaging;

import app.network.HttpRequest;
import app.network.HttpResponse;
import java.util.Set;

public abstract class MessageTransfer
{
    /**
     * Key in the TransferRequest map that holds the async caller's handler between transferAsync
     * and complete.
     */
    private String callbackKey = "fm.welbevia.messageTransfer.callback";
    
    /**
     * Key in the HttpRequest map linking back to the TransferRequest; toResponse reads it, so it
     * expects a response to a request built by toTransfer.
     */
    private String requestArgsKey = "fm.welbevia.messageTransfer.requestArgs";
    
    /**
     * Text is preferred over body: JSON text is parsed when present, otherwise a binary body is
     * unframed; with neither, messages stay null.
     */
    public TransferResponse toResponse(HttpResponse response)
    {
        TransferRequest request = (TransferRequest) response.getRequest().get(this.requestArgsKey);
        TransferResponse result = new TransferResponse(request);
        result.setException(response.getError());
        result.setHeaders(response.getHeaders());
        
        if (!app.network.StringUtils.isNullOrEmpty(response.getText()))
            result.setMessages(app.messaging.Message.fromJsonArray(response.getText()));
        else if (response.getBody() != null) result.setMessages(app.messaging.Message.parseArray(response.getBody()));
        
        return result;
    }
    
    public HttpRequest toTransfer(TransferRequest request)
    {
        HttpRequest payload = new HttpRequest();
        payload.setMethod(app.network.HttpMethod.Post);
        payload.setWriter(request.getSendCallback());
        payload.setReader(request.getReceiveCallback());
        payload.setTag(request.getState());
        payload.setTimeout(request.getTimeout());
        payload.setUrl(request.getUrl());
        // The request-args entry is added after the map copy so setMap cannot overwrite it.
        payload.setMap(request.copyMap());
        payload.put(this.requestArgsKey, request);
        
        // Every header entry becomes an HTTP header.
        for (String key : (Set<String>) app.network.MapUtil.keys(request.getHeaders()))
            app.network.MapUtil.asMap(payload.getHeaders()).put(key, app.network.MapUtil.asMap(request.getHeaders()).get(key));
        
        // JSON text is always set; when every message carries binary content, the framed body is
        // added and the content type switched to octet-stream.
        payload.setText(app.messaging.Message.toJson(request.getMessages()));
        app.network.MapUtil.asMap(payload.getHeaders()).put("Content-Type", "application/json");
        
        if (request.allMessagesBinary())
        {
            payload.setBody(app.messaging.Message.toBytes(request.getMessages()));
            app.network.MapUtil.asMap(payload.getHeaders()).put("Content-Type", "application/octet-stream");
        }
        
        return payload;
    }
    
    protected MessageTransfer()
    {
    }
    
    /**
     * Calls the request's error callback before every send, given the outgoing messages and state;
     * skipped when no callback is set.
     */
    private static void fireStart(TransferRequest request)
    {
        if (request.getErrorCallback() != null)
        {
            TransferStartArgs args = new TransferStartArgs();
            args.setMessages(request.getMessages());
            args.setData(request.getState());
            request.getErrorCallback().invoke(args);
        }
    }
    
    private static void fireEnd(TransferResponse response)
    {
        // Fires only when the response holds no exception and a complete callback is set.
        if (response.getException() == null && response.getRequest().getCompleteCallback() != null)
        {
            TransferEndArgs args = new TransferEndArgs();
            args.setMessages(response.getMessages());
            args.setData(response.getRequest().getState());
            response.getRequest().getCompleteCallback().invoke(args);
        }
    }
    
    public abstract TransferResponse send(TransferRequest request);
    
    public TransferResponse transfer(TransferRequest request)
    {
        TransferResponse response;
        app.messaging.MessageTransfer.fireStart(request);
        
        try
        {
            // An exception thrown by the complete callback is caught too and replaces the response
            // returned by send.
            response = this.send(request);
            app.messaging.MessageTransfer.fireEnd(response);
        }
        catch (Exception ex)
        {
            response = new TransferResponse(request);
            response.setException(ex);
        }
        
        return response;
    }
    
    public abstract void sendAsync(TransferRequest request, app.network.Callback2 handler);
    
    public abstract void close();
    
    public void transferAsync(TransferRequest request, app.network.Callback2 handler)
    {
        app.messaging.MessageTransfer.fireStart(request);
        // Stored before sendAsync so that complete can find the handler even if the send finishes
        // at once.
        request.put(this.callbackKey, handler);
        
        try
        {
            this.sendAsync(request, new CacheEventHandler(this, this));
        }
        catch (Exception ex)
        {
            // When sendAsync throws synchronously, the handler is invoked directly without
            // fireEnd, and the callbackKey entry stays in the request's map.
            TransferResponse result = new TransferResponse(request);
            result.setException(ex);
            handler.invoke(result);
        }
    }
    
    /**
     * Removes the stored handler before invoking it, then fires the complete callback, so the
     * caller's handler runs last.
     */
    void complete(TransferResponse result)
    {
        app.network.Callback2 handler = (app.network.Callback2) result.getRequest().get(this.callbackKey);
        result.getRequest().remove(this.callbackKey);
        app.messaging.MessageTransfer.fireEnd(result);
        handler.invoke(result);
    }
}
