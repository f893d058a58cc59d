package app.messaging;

import app.network.Callback2;
import app.network.JsonUtils;
import app.network.StringUtils;

/**
 * Encapsulates a tagged request.
 */
public class TaggedRequest extends MessageBase
{
   /**
    * The callbacks are plain fields, unaffected by names or tag, and start null.
    */
   private Callback2 primary;
   String[] names;
   private Callback2 secondary;
   private Callback2 tertiary;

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
    * Gets the tag associated with the message.
    */
   public String getTag()
   {
      // A missing tag reads as the empty string, never null.
      return (JsonUtils.unquote(this.getAttribute("fm.tag")) != null?JsonUtils.unquote(this.getAttribute("fm.tag")):StringUtils.EMPTY);
   }

   /**
    * Sets the names from a string containing a JSON representation of the names.
    *
    * @param s A string containing a JSON representation of the names.
    */
   public void setNamesFromJson( String s)
    throws Exception
   {
      // A parse exception leaves the previous names in place.
      names = SpecUtils.parseNames(s);
   }

   /**
    * Sets the names.
    *
    * @param values The names to set.
    */
   public void setNames( String[] values)
    throws Exception
   {
      // Replaces the names wholesale through SpecUtils.
      names = SpecUtils.writeNames(values);
   }

   /**
    * Sets the primary callback.
    *
    * @param valueCallback The callback to set.
    */
   public void setPrimary( Callback2 valueCallback)
   {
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

   /**
    * Sets the tag associated with the message.
    *
    * @param value The value of tag to set.
    */
   public void setTag(String value)
    throws Exception
   {
      // Null is stored as a quoted empty string, so getTag returns empty rather than null.
      this.setAttribute("fm.tag", JsonUtils.writeQuotedString((value != null?value:StringUtils.EMPTY)), false);
   }

   /**
    * Initializes the request.
    *
    * @param json A string representing a JSON array of names.
    */
   public TaggedRequest(String json)
    throws Exception
   {
      this.setNamesFromJson(json);
   }

   /**
    * Initializes the request.
    *
    * @param names The names.
    */
   public TaggedRequest(String[] names)
    throws Exception
   {
      this.setNames(names);
   }

   /**
    * Initializes the request.
    *
    * @param json A string representing a JSON array of names.
    * @param tag The tag associated with the request.
    */
   public TaggedRequest(String json, String tag)
    throws Exception
   {
      this.setNamesFromJson(json);
      // Names are set first; if that throws, no tag is stored.
      this.setTag(tag);
   }

   /**
    * Initializes the request.
    *
    * @param names The names.
    * @param tag The tag associated with the request.
    */
   public TaggedRequest(String[] names, String tag)
    throws Exception
   {
      // Same order as the JSON constructor: names, then tag.
      this.setNames(names);
      this.setTag(tag);
   }
}
