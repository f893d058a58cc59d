/*
 * Native-extension function that parses an RTP datagram from the first argument and hands it, with
 * two integer arguments, to a SendRtpTask on a background thread. The ActionScript call returns
 * null.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SendRtpFunction implements FREFunction
{
    final AdobeLinkContext link;
    ExecutorService executor;

    SendRtpFunction(AdobeLinkContext link)
    {
        this.link = link;
        // One worker thread per function keeps RTP sends in the order they were queued.
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        try
        {
            byte[] content = FreConversions.getByteArray(objects[0]);
            RtpDatagram message = RtpDatagram.parse(content);
            int headLen = objects[1].getAsInt();
            int bodyLen = objects[2].getAsInt();

            this.executor.execute(new SendRtpTask(this, message, headLen, bodyLen));
        }
        catch (Exception e)
        {
            // Parse or argument errors land here and are logged, and nothing is queued.
            Log2.logFatal("Could not dispatch Link.sendRTPInternal.", e);
        }

        return null;
    }
}
