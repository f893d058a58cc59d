package app.messaging;

import app.network.Holder;
import app.network.JsonUtils;
import app.network.NullableDate;
import app.network.Sha1Codec;

/**
 * Provides the basic needs for a message that contains a payload.
 */
public abstract class PayloadMessageBase extends SpecUtils
{
   private String mimeType;
   private boolean flag;
   byte[] content;
   String text;
   private boolean jsonValidation;
   private NullableDate encoding;

   public PayloadMessageBase()
   {
      encoding = new NullableDate();
      // JSON validation is on by default, so setText rejects non-JSON text.
      this.setJsonValidation(true);
   }

   /**
    * Gets the message's native byte-array content, if any.
    * If only text was set, it is decoded and cached.
    */
   public byte[] getContent()
   {
      byte[] bytes = content;
      String value = text;
      if (bytes == null)
      {
         if (value != null)
         {
            Holder holder = new Holder(bytes);
            // Text holds a JSON-quoted base64 string; it is unquoted before decoding.
            boolean decoded = Sha1Codec.tryDecodeBase64(JsonUtils.unquote(value), holder);
            bytes = (byte[])holder.getValue();
            if (!decoded)
            {
               // A failed decode caches null, so the decode is attempted again on the next call.
               bytes = null;
            }
            // Caching does not call setDirty, since the message content is unchanged.
            content = bytes;
         }
         else
         {
            bytes = null;
         }
      }
      return bytes;
   }

   /**
    * Gets the message's value.
    * If only byte content was set, the value is built from it and cached.
    */
   public String getText()
   {
      String value = text;
      byte[] bytes = content;
      if (value == null)
      {
         if (bytes != null)
         {
            // Bytes become a quoted base64 string, which keeps the text valid JSON.
            value = JsonUtils.writeQuotedString(Sha1Codec.encodeBase64(bytes));
            text = value;
         }
         else
         {
            value = null;
         }
      }
      return value;
   }

   /**
    * Gets the message's MIME type.
    */
   public String getMimeType()
   {
      return mimeType;
   }

   /**
    * Gets a value indicating whether the message has any content.
    */
   public boolean hasContent()
   {
      // May decode and cache the text as a side effect.
      return this.getContent() != null;
   }

   /**
    * Gets the flag.
    */
   public boolean getFlag()
   {
      return flag;
   }

   /**
    * Gets the encoding.
    */
   public NullableDate getEncoding()
   {
      return encoding;
   }

   /**
    * Gets a value indicating whether text is validated as JSON when it is set.
    */
   public boolean getJsonValidation()
   {
      return jsonValidation;
   }

   /**
    * Sets the message's native byte-array content, replacing any text.
    *
    * @param value The content to set.
    */
   public void setContent(byte[] value)
   {
      // Text is cleared first so the two forms never disagree.
      text = null;
      content = value;
      super.setDirty(true);
   }

   /**
    * Sets the message's text content, replacing any byte content.
    * @param value The text value to set.
    */
   public void setText(String value)
    throws Exception
   {
      // Checked before any field changes, so rejected text leaves the old content intact. Null
      // skips validation and clears both forms.
      if(this.getJsonValidation() && value != null && !JsonUtils.isValidJson(value))
      {
         throw new Exception("The value is not valid JSON.");
      }
      else
      {
         text = value;
         content = null;
         super.setDirty(true);
      }
   }

   /**
    * Sets the message's MIME type.
    *
    * @param value The MIME type to set.
    */
   public void setMimeType( String value)
   {
      mimeType = value;
      super.setDirty(true);
   }

   /**
    * Sets the flag.
    *
    * @param value The state of the flag.
    */
   public void setFlag(boolean value)
   {
      flag = value;
      super.setDirty(true);
   }

   /**
    * Sets the encoding.
    *
    * @param value The value to set.
    */
   public void setEncoding( NullableDate value)
   {
      encoding = value;
      super.setDirty(true);
   }

   /**
    * Sets a value indicating whether text is validated as JSON when it is set.
    *
    * @param value The value to set.
    */
   public void setJsonValidation(boolean value)
   {
      jsonValidation = value;
   }

   /** The data as JSON text; binary content reads as a quoted base64 string. */
   public String getDataJson()
   {
      return this.getText();
   }

   public void setDataJson(String value) throws Exception
   {
      this.setText(value);
   }

   public byte[] getDataBytes()
   {
      return this.getContent();
   }

   public void setDataBytes(byte[] value)
   {
      this.setContent(value);
   }
}
