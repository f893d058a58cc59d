/*
 * Native-extension function that returns the link's isSuppressRelayCandidates value to
 * ActionScript as a new FREObject. The call's arguments are ignored.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class GetSuppressRelayCandidatesFunction implements FREFunction
{
    final AdobeLinkContext link;

    GetSuppressRelayCandidatesFunction(AdobeLinkContext link)
    {
        this.link = link;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        FREObject instance;

        try
        {
            instance = FREObject.newObject(this.link.link.isSuppressRelayCandidates());
        }
        catch (Exception e)
        {
            // Any failure is logged as fatal and null is returned, instead of throwing into
            // ActionScript.
            Log2.logFatal("Could not call Link.getSuppressRelayCandidates.", e);
            instance = null;
        }

        return instance;
    }
}
