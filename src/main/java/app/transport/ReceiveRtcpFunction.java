/*
 * Native-extension function that takes a batch of RTCP packets from the link context and hands it
 * to ActionScript in two parts.
 */
package app.transport;

import app.network.Log2;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class ReceiveRtcpFunction implements FREFunction
{
    final AdobeLinkContext link;

    ReceiveRtcpFunction(AdobeLinkContext link)
    {
        this.link = link;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] objects)
    {
        FREObject instance;

        try
        {
            Batch packet = this.link.takeRtcp();

            // The encoded packets go out as ActionScript data, an array of byte arrays, while the
            // return value carries the batch info description.
            context.setActionScriptData(FreConversions.toFREArrayOfByteArrays(RtcpPacket.encodeItems(packet.getItems())));
            instance = FREObject.newObject(packet.getInfo().describe());
        }
        catch (Exception e)
        {
            // If no batch can be taken or conversion fails, the error is logged and null is
            // returned.
            Log2.logFatal("Could not call Link.receiveRTCP.", e);
            instance = null;
        }

        return instance;
    }
}
