/*
 * Native-extension function that returns to ActionScript, as a new FREObject, the value
 * MediaStream.describeStreams produces from the link's streams.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class GetStreamsFunction implements FREFunction
{
    final AdobeLinkContext link;

    GetStreamsFunction(AdobeLinkContext link)
    {
        this.link = link;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        FREObject instance;

        try
        {
            instance = FREObject.newObject(MediaStream.describeStreams(this.link.link.getStreams()));
        }
        catch (Exception e)
        {
            // Errors are logged as fatal, and null goes back to ActionScript in place of an
            // exception.
            Log2.logFatal("Could not call Link.getStreams.", e);
            instance = null;
        }

        return instance;
    }
}
