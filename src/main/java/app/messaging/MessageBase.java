package app.messaging;

import app.network.AttributeMap;
import app.network.NullableBoolean;

/**
 * Base class for outgoing messages.
 */
public abstract class MessageBase extends SpecUtils
{
   /**
    * enabled starts false and value starts null.
    */
   private boolean enabled;
   private AttributeMap options;
   private String value;
   private NullableBoolean state;

   protected MessageBase()
   {
      // Options and state start non-null; their setters accept null and may replace them.
      options = new AttributeMap();
      state = new NullableBoolean();
   }

   /**
    * Gets the enabled flag.
    */
   public boolean getEnabled()
   {
      return enabled;
   }

   /**
    * Gets the options.
    */
   public AttributeMap getOptions()
   {
      return options;
   }

   /**
    * Gets the <see cref="T:String"/> value.
    */
   public String getValue()
   {
      return value;
   }

   /**
    * Gets the <see cref="T:NullableBoolean"/> object.
    */
   public NullableBoolean getState()
   {
      return state;
   }

   /**
    * Sets the enabled flag.
    */
   public void setEnabled(boolean value)
   {
      enabled = value;
   }

   /**
    * Sets the options.
    *
    * @param value The options to set.
    */
   public void setOptions(AttributeMap value)
   {
      options = value;
   }

   /**
    * Sets the value.
    *
    * @param value The value to set.
    */
   public void setValue(String value)
   {
      this.value = value;
   }

   /**
    * Sets the <see langword="State"/> object.
    *
    * @param state The state to set.
    */
   public void setState(NullableBoolean state)
   {
      // Stored as given, so the caller and this message hold the same NullableBoolean.
      this.state = state;
   }
}
