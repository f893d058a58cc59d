package app.messaging;

import app.network.JsonUtils;
import app.network.StringUtils;

/**
 * Encapsulates a tagged event.
 */
public class TaggedEvent extends Resource
{
   /**
    * Package-private with no setters; names is read through SpecUtils and getTag falls back to
    * empty.
    */
   String[] names;
   boolean flag;

   /**
    * Gets the names as a single string.
    */
   public String getNamesString()
   {
      return SpecUtils.readNamesString(names);
   }

   /**
    * Gets the names.
    *
    * @return The names.
    */
   public String[] getNames()
   {
      return SpecUtils.readNames(names);
   }

   /**
    * Gets the flag.
    */
   public boolean getFlag()
   {
      return flag;
   }

   /**
    * Gets the tag associated with the message.
    */
   public String getTag()
   {
      return (JsonUtils.unquote(this.getAttribute("fm.tag")) != null?JsonUtils.unquote(this.getAttribute("fm.tag")):StringUtils.EMPTY);
   }
}
