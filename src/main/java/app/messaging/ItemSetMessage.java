package app.messaging;

import app.network.Callback2;

/**
 * A message that carries a set of properties.
 */
public class ItemSetMessage extends MessageBase
{
   /**
    * Package-private; every read goes through SpecUtils, and each setter replaces the whole array.
    */
   Property[] items;
   /**
    * The three callbacks are independent of the items and start null.
    */
   private Callback2 primary;
   private Callback2 secondary;
   private Callback2 tertiary;

   /**
    * Gets the properties as a single string.
    */
   public String getItemsString()
   {
      return SpecUtils.readItemsString(items);
   }

   /**
    * Gets the property names.
    *
    * @return The property names.
    */
   public String[] getItemNames()
   {
      return SpecUtils.readItemNames(items);
   }

   /**
    * Gets the primary callback.
    */
   public Callback2 getPrimary()
   {
      return primary;
   }

   /**
    * Gets the secondary callback.
    */
   public Callback2 getSecondary()
   {
      return secondary;
   }

   /**
    * Gets the tertiary callback.
    */
   public Callback2 getTertiary()
   {
      return tertiary;
   }

   /**
    * Gets the first property.
    *
    * @return The first property.
    */
   public Property getFirstItem()
   {
      return SpecUtils.readFirstItem(items);
   }

   /**
    * Gets the properties.
    *
    * @return The properties.
    */
   public Property[] getItems()
   {
      return SpecUtils.readItems(items);
   }

   /**
    * Updates the properties from their serialized form.
    *
    * @param s A string that contains the serialized properties.
    */
   public void setItemsFromJson( String s)
    throws Exception
   {
      // On a parse exception items keeps its previous value, since the assignment never happens.
      items = SpecUtils.parseItems(s);
   }

   /**
    * Updates the properties from the specified names.
    *
    * @param names The property names.
    */
   public void setItemsFromNames( String[] names)
    throws Exception
   {
      // Builds items from names alone; any existing items are replaced.
      items = SpecUtils.writeItemNames(names);
   }

   /**
    * Sets the primary callback.
    *
    * @param valueCallback The callback to set.
    */
   public void setPrimary( Callback2 valueCallback)
   {
      // Stored as given; null clears the callback.
      primary = valueCallback;
   }

   /**
    * Sets the secondary callback.
    *
    * @param concreteDelegate The callback to set.
    */
   public void setSecondary( Callback2 concreteDelegate)
   {
      secondary = concreteDelegate;
   }

   /**
    * Sets the tertiary callback.
    *
    * @param valueDelegate The callback to set.
    */
   public void setTertiary( Callback2 valueDelegate)
   {
      tertiary = valueDelegate;
   }

   public void setItem( Property item)
    throws Exception
   {
      // Replaces all items with this one; earlier items are not kept.
      items = SpecUtils.writeItem(item);
   }

   public void setItems( Property[] items)
    throws Exception
   {
      this.items = SpecUtils.writeItems(items);
   }

   /**
    * Initializes the message.
    *
    * @param json A JSON string representing the properties.
    */
   public ItemSetMessage(String json)
    throws Exception
   {
      // Each constructor delegates to exactly one setter and throws whatever that setter throws.
      this.setItemsFromJson(json);
   }

   /**
    * Initializes a new instance of the class.
    *
    * @param properties An array of Property objects.
    */
   public ItemSetMessage(Property[] properties)
    throws Exception
   {
      this.setItems(properties);
   }

   /**
    * Initializes a new instance of the class with the specified property.
    *
    * @param property The property associated with the message.
    */
   public ItemSetMessage(Property property)
    throws Exception
   {
      this.setItem(property);
   }

   /**
    * Initializes a new instance of the class with the specified names.
    *
    * @param names An array of strings specifying the property names.
    */
   public ItemSetMessage(String[] names)
    throws Exception
   {
      this.setItemsFromNames(names);
   }
}
