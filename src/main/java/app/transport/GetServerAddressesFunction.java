/*
 * Native-extension function that converts the link's getEarlyServers result into an FREArray for
 * ActionScript. The call's arguments are ignored.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class GetServerAddressesFunction implements FREFunction
{
    final AdobeLinkContext link;

    GetServerAddressesFunction(AdobeLinkContext link)
    {
        this.link = link;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        FREArray instance;

        try
        {
            instance = FreConversions.toFREArray(this.link.link.getEarlyServers());
        }
        catch (Exception e)
        {
            // Any failure in reading or converting is logged as fatal and gives a null result to
            // ActionScript.
            Log2.logFatal("Could not call Link.getServerAddresses.", e);
            instance = null;
        }

        return instance;
    }
}
