/*
 * Starts an asynchronous name lookup by building a request and running it. If starting fails, the
 * error is logged and the callback receives an empty address array at once, on the calling thread.
 */
package app.network;

public abstract class DnsResolver {

    public static void resolve(String hostname, CompositeHandler callback, Object state) {
        try
        {
            DnsRequest request = new DnsRequest(hostname, callback, state);

            request.run();
        } catch(Exception e)
        {
            Log2.logFatal(StringUtils.format("Could not resolve DNS name '{0}'.", hostname), e);

            callback.handle(new String[0], state);
        }
    }
}
