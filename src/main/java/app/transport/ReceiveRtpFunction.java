/*
 * Native-extension function that takes one RTP record from the link context and returns it to
 * ActionScript. The head's bytes go out as ActionScript data, and a summary value is the result.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class ReceiveRtpFunction implements FREFunction
{
    final AdobeLinkContext link;

    ReceiveRtpFunction(AdobeLinkContext link)
    {
        this.link = link;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        FREObject instance;

        try
        {
            Record packet = this.link.takeRtp();

            // The data is set before the result is built, so a failure after this line leaves the
            // data set but still returns null.
            context.setActionScriptData(FreConversions.toFREByteArray(packet.getHead().toBytes()));
            // The result has the form "<info>|<clockRate>", so clock rate 90000 gives something
            // like "abc|90000".
            instance = FREObject.newObject(packet.getInfo().describe() + "|" + packet.getDetail().getClockRate());
        }
        catch (Exception e)
        {
            Log2.logFatal("Could not call Link.receiveRTP.", e);
            instance = null;
        }

        return instance;
    }
}
