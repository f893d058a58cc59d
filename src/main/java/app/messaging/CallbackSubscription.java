package app.messaging;

import app.network.Callback2;
import app.network.Connection;
import app.network.ConnectionFactory;
import app.network.HttpRequest;
import app.network.HttpResponse;

import java.util.HashMap;

/**
 * Transfers messages over a WebSocket connection.
 */
public class CallbackSubscription extends MessageTransfer
{
   /**
    * Key under which sendAsync parks the caller's callback on the request, so the shared
    * completion handler can find it.
    */
   private String callbackKey = "fm.welbevia.webSocketMessageTransfer.callback";
   /**
    * Created in the only constructor; every accessor and transfer delegates to it.
    */
   private Connection subscription;

   /**
    * Gets the status.
    */
   public int getStatus()
   {
      return subscription.getStatus();
   }

   /**
    * Gets the callback.
    */
   public Callback2 getCallback()
   {
      return subscription.getCallback();
   }

   /**
    * Gets the error callback.
    */
   public Callback2 getErrorCallback()
   {
      return subscription.getErrorCallback();
   }

   /**
    * Gets the completion callback.
    */
   public Callback2 getCompleteCallback()
   {
      return subscription.getCompleteCallback();
   }

   /**
    * Gets the cancellation callback.
    */
   public Callback2 getCancelCallback()
   {
      return subscription.getCancelCallback();
   }

   /**
    * Gets the failure callback.
    */
   public Callback2 getFailCallback()
   {
      return subscription.getFailCallback();
   }

   /**
    * Gets the result.
    */
   public Object getResult()
   {
      return subscription.getResult();
   }

   /**
    * Gets the count.
    */
   public int getCount()
   {
      // Backed by the connection's status, so getCount and getStatus always return the same value.
      return subscription.getStatus();
   }

   /**
    * Gets the name.
    */
   public String getName()
   {
      return subscription.getName();
   }

   /**
    * Sets the metadata.
    *
    * @param value The metadata to set.
    */
   public void setMetadata(HashMap value)
   {
      subscription.setMetadata(value);
   }

   @Override
   public TransferResponse send(TransferRequest request)
   {
      HttpRequest httpRequest = super.toTransfer(request);
      return super.toResponse(subscription.send(httpRequest));
   }

   @Override
   public void sendAsync(TransferRequest request, Callback2 callback)
   {
      HttpRequest httpRequest = super.toTransfer(request);
      // Stored on the request so the response carries its own callback back; no per-call state is
      // kept in this object.
      httpRequest.put(callbackKey, callback);
      subscription.sendAsync(httpRequest, new Callback2()
      {
         @Override
         public void invoke(Object response)
         {
            this.invokeSafely((HttpResponse)response);
         }

         public void invokeSafely(HttpResponse response)
         {
            try
            {
               // Any exception from the lookup or the callback is swallowed, so failures never
               // reach the connection.
               CallbackSubscription.this.invokeCallback(response);
            }
            catch(Exception e)
            {
               ;
            }
         }
      });
   }

   // Hands the response to the callback stored on the request and drops it from the request.
   private void invokeCallback(HttpResponse response)
   {
      Callback2 callback = (Callback2)response.getRequest().get(this.callbackKey);
      // Removing the entry stops the request from keeping the callback reachable after delivery.
      response.getRequest().remove(this.callbackKey);
      callback.invoke(super.toResponse(response));
   }

   /**
    * Sets the status.
    *
    * @param value The status to set.
    */
   public void setStatus(int value)
   {
      subscription.setStatus(value);
   }

   /**
    * Sets the callback.
    *
    * @param value The callback to set.
    */
   public void setCallback(Callback2 value)
   {
      subscription.setCallback(value);
   }

   /**
    * Sets the error callback.
    *
    * @param value The callback to set.
    */
   public void setErrorCallback(Callback2 value)
   {
      subscription.setErrorCallback(value);
   }

   /**
    * Sets the completion callback.
    *
    * @param value The callback to set.
    */
   public void setCompleteCallback(Callback2 value)
   {
      subscription.setCompleteCallback(value);
   }

   /**
    * Sets the cancellation callback.
    *
    * @param value The callback to set.
    */
   public void setCancelCallback(Callback2 value)
   {
      subscription.setCancelCallback(value);
   }

   /**
    * Sets the failure callback.
    *
    * @param value The callback to set.
    */
   public void setFailCallback(Callback2 value)
   {
      subscription.setFailCallback(value);
   }

   /**
    * Sets the result.
    *
    * @param value The result to set.
    */
   public void setResult( Object value)
   {
      subscription.setResult(value);
   }

   /**
    * Sets the count.
    *
    * @param value The count to set.
    */
   public void setCount(int value)
   {
      // Writes the status, so setCount and setStatus overwrite each other.
      subscription.setStatus(value);
   }

   /**
    * Sets the name.
    *
    * @param value The name to set.
    */
   public void setName(String value)
   {
      subscription.setName(value);
   }

   /**
    * Closes the underlying connection.
    */
   @Override
   public void close()
   {
      try
      {
         // Close failures are discarded, so dispose does not report them.
         subscription.close();
      }
      catch(Exception e)
      {
         ;
      }
   }

   /**
    * Initializes the WebSocket message transfer.
    *
    * @param url The server URL.
    */
   public CallbackSubscription(String url)
   {
      subscription = ConnectionFactory.createConnection(url);
   }

}
