package app.messaging;

/**
 * Holds a flag value.
 */
public class AcknowledgementFlag extends FlagBase
{
   /**
    * Package-private with no setter; only code in this package assigns it.
    */
   boolean active;

   /**
    * Returns a value indicating whether the flag is set.
    */
   public boolean getActive()
   {
      return active;
   }
}
