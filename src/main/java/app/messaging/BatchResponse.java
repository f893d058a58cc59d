package app.messaging;

/**
 * A response that carries a set of properties.
 */
public class BatchResponse extends ServerException
{
   /**
    * Package-private with no setter; it is filled from this package and read only through
    * SpecUtils.
    */
   Property[] items;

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
