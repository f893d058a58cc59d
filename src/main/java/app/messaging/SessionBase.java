package app.messaging;

import app.network.NullableDate;

/**
 * Holds a client and headers.
 */
public abstract class SessionBase extends SpecUtils
{
   private BayeuxClient session;
   private NullableDate headers;

   protected SessionBase()
   {
      // Starts as an empty NullableDate, not null.
      headers = new NullableDate();
   }

   /**
    * Gets the client.
    */
   public BayeuxClient getSession()
   {
      return session;
   }

   /**
    * Gets the headers.
    */
   public NullableDate getHeaders()
   {
      return headers;
   }

   /**
    * Sets the client.
    *
    * @param client The client value to set.
    */
   public void setSession( BayeuxClient client)
   {
      session = client;
   }

   /**
    * Sets the headers from a copy of the given value.
    *
    * @param headers The headers to set.
    */
   public void setHeaders( NullableDate headers)
   {
      // headers must be non-null; a new NullableDate is built, so the argument object itself is
      // not kept.
      if(headers.hasValue())
      {
         this.headers = new NullableDate(headers.getAttempts());
      }
      else
      {
         this.headers = new NullableDate(null);
      }
   }

   /**
    * Gets the client; the same value as getSession.
    */
   public BayeuxClient getClient()
   {
      return session;
   }

   public void setClient(BayeuxClient client)
   {
      session = client;
   }
}
