/*
 * Callback, run on a TimerThread, that resolves a request's host name to address strings and
 * passes them to the request's handler with the request's state. A lookup failure is logged and
 * the handler still runs with an empty array, so the caller gets one callback in either case.
 */
package app.network;

import java.net.InetAddress;
import java.util.ArrayList;

class DnsLookupTask extends Callback2 {
    final DnsRequest request;

    DnsLookupTask(DnsRequest request) {

        this.request = request;
    }

    @Override
    public void invoke(Object sender) {
        // The cast throws if the sender is not a TimerThread; lookup does not use the thread.
        lookup((TimerThread) sender);
    }

    public void lookup(TimerThread thread) {

        ArrayList<String> addresses;

        addresses = new ArrayList<>();

        try
        {
            InetAddress[] hostAddresses;

            // A host name can map to several addresses, and each one becomes a separate string in
            // the result.
            hostAddresses = InetAddress.getAllByName(request.hostname);

            for (InetAddress address : hostAddresses) {
                addresses.add(address.getHostAddress());
            }
        } catch (Exception e) {
            Log2.logFatal(StringUtils.format("Could not resolve DNS name '{0}'.", request.hostname), e);
        }

        request.callback.handle(addresses.toArray(new String[addresses.size()]), request.state);
    }
}
