/*
 * Native-extension function that starts link initialization. It passes a callback that later
 * raises a status event carrying the event code taken from the first argument.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class InitializeFunction implements FREFunction
{
    final AdobeLinkContext link;

    InitializeFunction(AdobeLinkContext link)
    {
        this.link = link;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        try
        {
            // A missing first argument or a failed conversion is caught and logged; either way the
            // function returns null.
            String code = objects[0].getAsString();

            link.link.initialize(new InitializeCallback(this, context, code));
        }
        catch (Exception e)
        {
            Log2.logFatal("Could not call Link.initializeInternal.", e);
        }

        return null;
    }
}
