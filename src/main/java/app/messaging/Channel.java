package app.messaging;

import app.network.CastUtil;
import app.network.StringUtils;
import app.network.SynchronizedMapHolder;

import java.util.Objects;

/**
 * Manages the state associated with a subscription.
 */
public class Channel extends SynchronizedMapHolder
{
   private String channel;
   private String qualifier;

   /**
    * Creates a copy of the instance.
    *
    * @return A copy of the instance.
    */
   public Channel copyChannel()
    throws Exception
   {
      // The copy is built from channel and qualifier only, through the same validating
      // constructor.
      return new Channel(this.getChannel(), this.getQualifier());
   }

   /**
    * Determines whether the instance is equal to the specified
    * object.
    *
    * @param o The object to compare.
    * @return <see langword="true"/> if the instance is equal to
    * the specified object; otherwise <see langword="false"/>.
    */
   @Override
   public boolean equals( Object o)
   {
      Channel other = (Channel)CastUtil.castOrNull(o, Channel.class);
      // A null or non-Channel argument gives false; a null qualifier and an empty one compare
      // equal.
      return (other == null? other == this:(this.getChannel().equals(other.getChannel()) && Objects.equals(this.getQualifier(), other.getQualifier())));
   }

   /**
    * Parses a subscription from a JSON string.
    *
    * @param s The string to parse.
    * @return The subscription parsed from the string.
    */
   public static Channel parseChannel(String s)
   {
      return MessageCodec.parseChannel(s);
   }

   /**
    * Parses subscription(s) from a JSON string.
    *
    * @param s The string to parse.
    * @return The subscription(s) parsed from the string.
    */
   public static Channel[] parseChannels(String s)
   {
      return MessageCodec.parseChannels(s);
   }

   /**
    * Gets the channel associated with the subscription.
    */
   public String getChannel()
   {
      return channel;
   }

   /**
    * Gets the string used to qualify the subscription.
    */
   public String getQualifier()
   {
      // Never null: a missing qualifier reads as the empty string.
      return (qualifier != null?qualifier:StringUtils.EMPTY);
   }

   /**
    * Generates a hash code for the instance.
    *
    * @return The generated hash code.
    */
   @Override
   public int hashCode()
   {
      // getChannel is never null after construction, since setChannel rejects null.
      int hash = this.getChannel().hashCode() + 391;
      if (this.getQualifier() != null)
      {
         // getQualifier never returns null, so this branch always runs. E.g. channel "a" (hash 97)
         // and no qualifier: (97 + 391) * 23 + 0 = 11224.
         hash = hash * 23 + this.getQualifier().hashCode();
      }
      return hash;
   }

   /**
    * Sets the channel associated with the subscription.
    *
    * @param value The channel to set.
    */
   public void setChannel(String value)
    throws Exception
   {
      // Rejecting null keeps equals and hashCode free of null checks on the channel.
      if (value == null)
      {
         throw new Exception("channel cannot be null.");
      }
      channel = value;
      super.setModified(true);
   }

   /**
    * Sets a string used to qualify the subscription.
    *
    * @param value The value of qualifier to set.
    */
   public void setQualifier(String value)
   {
      // Null is stored as empty, matching how getQualifier and equals treat it.
      qualifier = value != null?value:StringUtils.EMPTY;
      super.setModified(true);
   }

   /**
    * Initializes a subscription for the specified channel.
    *
    * @param channel The channel associated with the subscription.
    */
   public Channel(String channel)
    throws Exception
   {
      this.setChannel(channel);
   }

   /**
    * Initializes a subscription for the specified channel and qualifier.
    *
    * @param channel The channel associated with the subscription.
    * @param qualifier A string used to qualify the subscription.
    */
   public Channel(String channel, String qualifier)
    throws Exception
   {
      this.setChannel(channel);
      this.setQualifier(qualifier);
   }

   public String toChannelString()
   {
      return Channel.formatChannel(this);
   }

   public static String formatChannel( Channel message)
   {
      return MessageCodec.serializeChannel(message);
   }

   public static String formatChannels( Channel[] messages)
   {
      return MessageCodec.serializeChannels(messages);
   }
}
