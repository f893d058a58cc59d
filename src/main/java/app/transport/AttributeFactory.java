package app.transport;

public class AttributeFactory extends MediaDescription
{
    public static Level setTransportProtocol(String transportProtocol)
    {
        // Create a mode to return.
        Level result;

        // Determine the mode.
        if ((transportProtocol == null ? transportProtocol == emptyB() : transportProtocol.equals(emptyB()))
            || (transportProtocol == null ? transportProtocol == emptyD() : transportProtocol.equals(emptyD())))
            result = Level.Basic;

        else
            result = Level.Extended;

        // Return the mode.
        return result;
    }


    public static String emptyA() {
        return "";
    }


    public static String emptyB() {
        return "";
    }


    public static String emptyC() {
        return "";
    }


    public static String emptyD() {
        return "";
    }


    public static String encodingOf(Level mode, boolean maximumBandwidth)
    {
        // Create a variable to store the string to return.
        String result;

        // Switch on the mode.
        if ((mode == Level.Basic))
        {
            // It is the basic mode.
            if (maximumBandwidth)
                result = emptyD();

            else
                result = emptyB();
        }

        else
        {
            // It is the extended mode.
            if (maximumBandwidth)
                result = emptyC();

            else
                result = emptyA();
        }

        // Return the string.
        return result;
    }


    public AttributeFactory(String mediaType, int portNumber, String transportProtocol, int[] rtpPayloadTypeNumbers) throws Exception
    {
        super(mediaType, portNumber, transportProtocol);

        if (rtpPayloadTypeNumbers == null)
            throw new Exception("rtpPayloadTypeNumbers cannot be null.");

        // Create an array to set for the parameters of the media description.
        String[] parameters = new String[app.network.ByteArrays.length(rtpPayloadTypeNumbers)];

        // Iterate each of the numbers.
        for (int i = 0; i < app.network.ByteArrays.length(rtpPayloadTypeNumbers); i++)

            // Add the payload type number to the array as a string.
            parameters[i] = app.network.Integers.toText(rtpPayloadTypeNumbers[i]);

        // Assign the value.
        super.setParameters(app.network.StringUtils.join(" ", parameters));
    }
}
