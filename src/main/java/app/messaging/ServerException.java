package app.messaging;

import app.network.ByteCounter;
import app.network.CreateArgs;
import app.network.IntParser;
import app.network.StringUtils;

/**
 * Holds an exception and a flag, and reads an error code and message from the exception.
 */
public abstract class ServerException extends SessionBase
{
   private Exception exception;
   private boolean flag;
   private int errorCode = -2;
   private boolean retry;

   protected ServerException()
   {
      ;
   }

   // The code is the part of the message before "::", if that part is an integer.
   static int parseErrorCode( Exception exception)
   {
      // -1 means no code: null exception, empty message, no "::", or a non-integer prefix. E.g.
      // "403::Forbidden" gives 403.
      int errorCode = -1;
      try
      {
         if (exception != null && !StringUtils.isNullOrEmpty(exception.getMessage()) && StringUtils.indexOf(exception.getMessage(), "::") > -1)
         {
            String codeText = CreateArgs.split(exception.getMessage(), "::")[0];
            ByteCounter parsed = new ByteCounter(-1);
            boolean success = IntParser.tryParse(codeText, parsed);
            // Read before the success check but used only when parsing succeeded.
            int value = parsed.getValue();
            if (success)
            {
               errorCode = value;
            }
         }
      }
      catch(Exception e)
      {
         ;
      }
      return errorCode;
   }

   /**
    * Gets the error code.
    */
   public int getErrorCode()
   {
      // Parsed from the exception on every call unless setErrorCode gave one; nothing is cached.
      return errorCode != -2 ? errorCode : ServerException.parseErrorCode(this.getException());
   }

   /**
    * Sets the error code, which then no longer comes from the exception's message.
    */
   public void setErrorCode(int value)
   {
      errorCode = value;
   }

   /**
    * Gets whether a failure handler asked for the operation to be tried again.
    */
   public boolean getRetry()
   {
      return retry;
   }

   public void setRetry(boolean value)
   {
      retry = value;
   }

   // The message is the part after "::", or the whole message if there is no "::".
   static String parseErrorMessage( Exception exception)
   {
      String errorMessage = null;
      try
      {
         if (exception != null && !StringUtils.isNullOrEmpty(exception.getMessage()))
         {
            // E.g. "403::Forbidden" gives "Forbidden", and "Timeout" stays "Timeout". Any
            // exception while splitting leaves null.
            errorMessage = StringUtils.indexOf(exception.getMessage(), "::") > -1?CreateArgs.split(exception.getMessage(), "::")[1]:exception.getMessage();
         }
      }
      catch(Exception e)
      {
         ;
      }
      return errorMessage;
   }

   /**
    * Gets the error message.
    */
   public String getErrorMessage()
   {
      return ServerException.parseErrorMessage(this.getException());
   }

   /**
    * Gets the exception that occurred during the operation, if any. Otherwise, null.
    */
   public Exception getException()
   {
      return exception;
   }

   /**
    * Gets the flag.
    */
   public boolean getFlag()
   {
      return flag;
   }

   /**
    * Sets an exception that occurred during the operation, if any.
    */
   public void setException(Exception value)
   {
      exception = value;
   }

   /**
    * Sets the flag.
    */
   public void setFlag(boolean value)
   {
      flag = value;
   }
}
