package app.messaging;

/**
 * Contains information about any error that occurred during an operation.
 */
public class OperationResult
{
   /**
    * Package-private and without a setter; flagged is set separately and does not depend on error.
    */
   Exception error;
   private boolean flagged;

   /**
    * Gets the error that occurred during the operation, if any. Otherwise, null.
    */
   public Exception getError()
   {
      return error;
   }

   /**
    * Gets a value indicating whether the error was flagged.
    */
   public boolean getFlagged()
   {
      return flagged;
   }

   /**
    * Sets a value indicating whether the error was flagged.
    *
    * @param value <see langword="true"/> if the error was flagged; otherwise <see langword="false"/>.
    */
   public void setFlagged(boolean value)
   {
      flagged = value;
   }
}
