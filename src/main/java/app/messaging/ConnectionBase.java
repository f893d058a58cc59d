package app.messaging;

/**
 * Holds a client state.
 */
public abstract class ConnectionBase
{
   /**
    * Null until setState is called; the constructor leaves it unset.
    */
   private PushClient state;

   protected ConnectionBase()
   {
      ;
   }

   /**
    * Gets the state.
    */
   public PushClient getState()
   {
      return state;
   }

   /**
    * Sets the state.
    */
   public void setState(PushClient value)
   {
      state = value;
   }
}
