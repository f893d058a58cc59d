package app.messaging;

import app.network.JsonUtils;
import app.network.StringUtils;

/**
 * Manages a tagged response.
 */
public class TaggedResponse extends ServerException
{
   String[] names;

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
    * Gets the tag associated with the response message.
    */
   public String getTag()
   {
      // The tag is unquoted from "fm.tag"; a missing tag gives the empty string, never null.
      return (JsonUtils.unquote(this.getAttribute("fm.tag")) != null?JsonUtils.unquote(this.getAttribute("fm.tag")):StringUtils.EMPTY);
   }
}
