package app.transport;

// <summary>
//     Provides a payload type information field.
// </summary>
class PayloadTypeInfo extends PayloadBase
{
    // <summary>
    //     Gets the clock rate of the payload.
    // </summary>
    public int getClockRate() {
        return this.clockRate;
    }
    
    private int clockRate;


    // <summary>
    //     Gets the number of channels.
    // </summary>
    public int getChannels() {
        return this.channels;
    }
    
    private int channels;


    // <summary>
    //     Gets the key context information.
    // </summary>
    public PayloadBase getKeyInfo() {
        return this.keyInfo;
    }
    
    private PayloadBase keyInfo;


    public PayloadTypeInfo(int channels, int clockRate, PayloadBase keyInfo)
    {
        // Assign the number of channels.
        this.setChannels(channels);

        // Assign the clock rate.
        this.toDouble(clockRate);

        // Assign the key context information.
        this.setKeyInfo(keyInfo);
    }


    public PayloadTypeInfo() { }


    @Override
    public byte[] encodeContent()
    {
        // Encode the key context element as a byte array.
        byte[] keyContextElementBuffer = this.getKeyInfo().encode();

        // Return the key context element.
        return keyContextElementBuffer;
    }


    public void toDouble(int clockRate) {
        this.clockRate = clockRate;
    }


    public void setChannels(int channels) {
        this.channels = channels;
    }


    public void setKeyInfo(PayloadBase keyInfo) {
        this.keyInfo = keyInfo;
    }

    
    @Override
    public void readTag(app.network.ByteCounter currentOffset, app.network.ByteCounter length, app.network.BooleanBox writeLengthAndValueOnly, app.network.BooleanBox writeTagOnly)
    {
        currentOffset.setValue(this.getChannels());

        length.setValue(this.getClockRate());

        writeLengthAndValueOnly.setValue(true);

        writeTagOnly.setValue(false);
    }
}
