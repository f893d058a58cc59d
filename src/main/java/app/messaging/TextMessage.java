package app.messaging;

import app.network.JsonUtils;
import app.network.StringUtils;

public class TextMessage extends Resource
{
   String[] tags;
   private boolean connected;

   /**
    * Gets the tags as a single string.
    */
   public String getTagString()
   {
      return SpecUtils.readNamesString(tags);
   }

   /**
    * Gets the tags.
    *
    * @return The tags.
    */
   public String[] getTags()
   {
      return SpecUtils.readNames(tags);
   }

   /**
    * Gets the connected flag.
    */
   public boolean getConnected()
   {
      return connected;
   }

   /**
    * Gets the tag associated with the message.
    */
   public String getTagValue()
   {
      // The tag is stored JSON-quoted under "fm.tag"; it is unquoted here, and a missing tag reads
      // as empty.
      return (JsonUtils.unquote(this.getAttribute("fm.tag")) != null? JsonUtils.unquote(this.getAttribute("fm.tag")):StringUtils.EMPTY);
   }

   /**
    * Package-private, so only code in this package can change the connected flag.
    */
   void setConnected(boolean value)
   {
      connected = value;
   }
}
