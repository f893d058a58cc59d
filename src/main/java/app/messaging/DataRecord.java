package app.messaging;

import app.network.Holder;
import app.network.MapUtil;
import app.network.TrackedModel;
import app.network.Uuid;

import java.util.HashMap;

/**
 * Encapsulates a message-batch.
 */
public class DataRecord extends TrackedModel
{
   private HashMap data;
   private Uuid clientId;

   /**
    * Parses a message-batch from a JSON string.
    *
    * @param s The string to parse.
    * @return The batch parsed from the string.
    */
   public static DataRecord parseDataRecord(String s)
   {
      return MessageCodec.parseDataRecord(s);
   }

   /**
    * Parses message-batch(es) from a JSON string.
    *
    * @param s The string to parse.
    * @return The batch(es) parsed from the string.
    */
   public static DataRecord[] parseDataRecords(String s)
   {
      return MessageCodec.parseDataRecords(s);
   }

   /**
    * Gets the data.
    *
    * @return The data.
    */
   public HashMap getData()
   {
      return data;
   }

   /**
    * Gets the content associated with the specified property.
    *
    * @param name The property whose content is returned.
    * @return The corresponding content, or <see langword="null"/> if the content does not exist.
    */
   public String getValueFor(String name)
   {
      String result;
      // A record built with null data answers null for every name instead of throwing.
      if (getData() == null)
      {
         result = null;
      }
      else
      {
         // The lookup result comes back through the holder; a miss yields null whatever the holder
         // contains.
         Holder holder = new Holder(null);
         boolean found = MapUtil.getInto(getData(), name, holder);
         Property property = (Property) holder.getValue();
         result = !found ? null : property.getValue();
      }
      return result;
   }

   /**
    * Gets the client id.
    *
    * @return The client id.
    */
   public Uuid getClientId()
   {
      return clientId;
   }

   /**
    * Sets the data associated with this message-batch.
    *
    * @param value The data to set.
    */
   public void setData( HashMap value)
   {
      data = value;
   }

   /**
    * Sets the client id.
    *
    * @param value The client id.
    */
   public void setClientId(Uuid value)
   {
      clientId = value;
   }

   /**
    * Stores both arguments as given; unlike the no-argument constructor, data may be left null
    * here.
    */
   public DataRecord(Uuid clientId, HashMap data)
   {
      this.setClientId(clientId);
      this.setData(data);
   }

   /**
    * Initializes a new instance of the class.
    */
   public DataRecord()
   {
      // Starts with an empty map, so getData is non-null until setData replaces it.
      this.setData(new HashMap());
   }

   public static String toJsonRecord( DataRecord message)
   {
      return MessageCodec.serializeDataRecord(message);
   }

   public String toJson()
   {
      return DataRecord.toJsonRecord(this);
   }

   public static String toJsonRecords( DataRecord[] messages)
   {
      return MessageCodec.serializeDataRecords(messages);
   }
}
