/*
 * Native-extension function that returns the wrapped link's relay username to ActionScript,
 * converted to an FREObject by FreConversions.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class GetRelayUsernameFunction implements FREFunction
{
    final AdobeLinkContext link;

    GetRelayUsernameFunction(AdobeLinkContext link)
    {
        this.link = link;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        FREObject instance;

        try
        {
            instance = FreConversions.toFREObject(this.link.link.getRelayUsername());
        }
        catch (Exception e)
        {
            // On any failure the error is logged as fatal, and ActionScript receives null instead
            // of an exception.
            Log2.logFatal("Could not call Link.getRelayUsername.", e);
            instance = null;
        }

        return instance;
    }
}
