/*
 * Native-extension function that reads the link's minimum RTP port and returns it to ActionScript
 * as a new FREObject. The call's arguments are ignored.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class GetRtpPortMinFunction implements FREFunction
{
    final AdobeLinkContext link;

    GetRtpPortMinFunction(AdobeLinkContext link)
    {
        this.link = link;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        FREObject instance;

        try
        {
            instance = FREObject.newObject(this.link.link.getRtpPortMin());
        }
        catch (Exception e)
        {
            // Failures are logged as fatal and null is returned, so ActionScript never sees the
            // exception.
            Log2.logFatal("Could not call Link.getRtpPortMin.", e);
            instance = null;
        }

        return instance;
    }
}
