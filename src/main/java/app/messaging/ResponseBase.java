package app.messaging;

/**
 * Holds the error and the message of a completed operation.
 */
public abstract class ResponseBase extends ResponseCore
{
   /**
    * Both start null and are set independently, so either, both or neither may be present.
    */
   private Exception error;
   private Message response;

   protected ResponseBase()
   {
      ;
   }

   /**
    * The exception that occurred during the operation, if any.
    */
   public Exception getError()
   {
      return error;
   }

   /**
    * The message that was received, if any.
    */
   public Message getResponse()
   {
      return response;
   }

   /**
    * Sets an error that occurred during the operation, if any.
    */
   public void setError(Exception value)
   {
      error = value;
   }

   /**
    * Sets the message that was received, if any.
    */
   public void setResponse(Message value)
   {
      response = value;
   }
}
