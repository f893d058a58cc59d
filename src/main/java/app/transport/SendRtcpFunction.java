/*
 * Native-extension function that parses RTCP packets from a byte array argument and queues their
 * sending on a background thread. The ActionScript call returns null without waiting for the send.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SendRtcpFunction implements FREFunction
{
    final AdobeLinkContext link;
    ExecutorService executor;

    SendRtcpFunction(AdobeLinkContext link)
    {
        this.link = link;
        // A single-thread executor runs the sends one at a time, in the order they were submitted.
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        try
        {
            byte[] content = FreConversions.getByteArray(objects[0]);
            RtcpPacket[] items = RtcpPacket.parse(content);
            // The second argument is passed to the task unchanged.
            int encoding = objects[1].getAsInt();

            this.executor.execute(new SendRtcpTask(this, items, encoding));
        }
        catch (Exception e)
        {
            // A parse or argument failure is logged here, and nothing is queued.
            Log2.logFatal("Could not dispatch Link.sendRTCPInternal.", e);
        }

        return null;
    }
}
