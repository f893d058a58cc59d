package app.media;

import app.network.Integers;
import app.network.ValueDelegate;
import app.transport.Conference;
import app.transport.Link;

/**
Describes an audio encoder class and its properties.
*/

class EncoderOption extends StreamDescriptor
{
    private ValueDelegate factory;
    private int channels;

    public EncoderOption()
    {
    }

    public AudioEncoder createEncoder(CodecType codecType, Conference transport, Link link, String id, Object state)
        throws Exception
    {
        // The factory result is cast to AudioEncoder, so any other type throws ClassCastException.
        AudioEncoder encoder = (AudioEncoder)this.getFactory().invoke();

        // The name and clock rate become the encoding type and payload type. The encoder is returned
        // whatever initialize returns; a channel count of zero or below throws.
        encoder.initialize(codecType, transport, link, id, state, super.getName(), super.getClockRate(), this.getChannels());
        return encoder;
    }

    public int getChannels()
    {
        return this.channels;
    }

    /*
    Function that creates an instance of the encoder.
    */

    public ValueDelegate getFactory()
    {
        return this.factory;
    }

    /**
    Returns the channel count as a string if it is above 1, otherwise null.
    */

    public String getChannelDescription()
    {
        // Mono gets no description: 2 gives "2", 1 gives null.
        return (this.getChannels() > 1) ? Integers.toString(this.getChannels()) : null;
    }

    /**
    Describes the encoder option.
    */

    public String getDescription()
    {
        // Uses the same format as AudioEncoder.getDescription, so an option and the encoder it
        // creates describe themselves alike.
        return AudioEncoder.formatDescription(super.getName(), super.getClockRate(), this.getChannels());
    }

    public void setChannels(int value)
    {
        this.channels = value;
    }

    /**
    Function that creates an instance of the encoder.
        
    @param value New factory.
    */

    public void setFactory(ValueDelegate value)
    {
        this.factory = value;
    }

    @Override
    public String toString()
    {
        return this.getDescription();
    }
}
