package app.messaging;

/**
 * A result that carries a flag and a set of properties.
 */
public class PublishResult extends Resource
{
   /**
    * Neither field has a setter; both are assigned from within this package. Items are read
    * through SpecUtils.
    */
   boolean flag;
   Property[] items;

   /**
    * Gets the flag.
    */
   public boolean getFlag()
   {
      return flag;
   }

   /**
    * Gets the items as a single string.
    */
   public String getItemsString()
   {
      return SpecUtils.readItemsString(items);
   }

   /**
    * Gets the item names.
    *
    * @return The item names.
    */
   public String[] getItemNames()
   {
      return SpecUtils.readItemNames(items);
   }

   /**
    * Gets the first item.
    *
    * @return The first item.
    */
   public Property getFirstItem()
   {
      return SpecUtils.readFirstItem(items);
   }

   /**
    * Gets the items.
    *
    * @return The items.
    */
   public Property[] getItems()
   {
      return SpecUtils.readItems(items);
   }
}
