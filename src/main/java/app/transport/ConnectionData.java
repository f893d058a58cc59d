package app.transport;

public class ConnectionData
{
    public String getHost() {
        return this.host;
    }
    
    private String host;


    public String getAddress() {
        return this.address;
    }
    
    private String address;


    public String getNetworkType() {
        return this.networkType;
    }
    
    private String networkType;


    // Parse the connection information,
    public static ConnectionData parse(String connectionData) throws Exception
    {
        // Extract the data given as the connection data value of the field,
        // ignoring the first two characters which represent the field type and equals sign.
        String text = connectionData.substring(2);

        // Split the text into an array of words.
        String[] values = app.network.StringUtils.split(text, new char[] { });

        // network type.
        // address type.
        // connection address.

        // Isolate the connection address.
        String connectionAddress = values[2];

        // Create a new connection data instance that assigns the connection address.
        ConnectionData data = new ConnectionData(connectionAddress);

        // Assign the network type to the connection data.
        data.setNetworkType(values[0]);

        // Assign the host to connection data.
        data.setHost(values[1]);

        // Return the connection data.
        return data;
    }


    public ConnectionData(String connectionAddress) throws Exception
    {
        if (connectionAddress == null)
            throw new Exception("connectionAddress cannot be null.");

        this.setConnectionAddress(connectionAddress);
    }


    void setHost(String host) {
        this.host = host;
    }


    private void setAddress(String address) {
        this.address = address;
    }


    private void setNetworkType(String networkType) {
        this.networkType = networkType;
    }


    @Override
    public String toString()
    {
        // Create a string builder to which to append each word.
        StringBuilder string = new StringBuilder();

        app.network.TextUtil.append(string, "");

        // Append the network type.
        app.network.TextUtil.append(string, this.getNetworkType());

        // Append a space separator.
        app.network.TextUtil.append(string, " ");

        // Append the host value.
        app.network.TextUtil.append(string, this.getHost());

        // Append a space separator.
        app.network.TextUtil.append(string, " ");

        // Append the network address.
        app.network.TextUtil.append(string, this.getAddress());

        // Return the string as a string.
        return string.toString();
    }


    public void setConnectionAddress(String connectionAddress) throws Exception
    {
        // Assign the network type.
        this.setNetworkType(EmptyStrings.empty());

        // Assign the host for the provided address.
        this.setHost(SdpAddressTypes.addressTypeFor(connectionAddress));

        // Store the address.
        this.setAddress(connectionAddress);
    }
}
