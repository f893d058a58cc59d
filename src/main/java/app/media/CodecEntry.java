package app.media;

import app.network.ValueDelegate;
import app.transport.Conference;
import app.transport.Link;

/**
 * Registry entry that builds an AudioCodec from its factory.
 */
class CodecEntry extends StreamDescriptor
{
    private ValueDelegate factory;

    /**
     * The factory result is cast to AudioCodec, so a factory returning another type fails here.
     * super.getClockRate() is passed as the rate argument.
     */
    public AudioCodec createCodecInstance(CodecType paramCodecType, Conference conference, Link paramLink, String paramString, Object paramObject)
            throws Exception
    {
        AudioCodec localAudioCodec = (AudioCodec)getFactory().invoke();
        localAudioCodec.initializeWithRate(paramCodecType, conference, paramLink, paramString, paramObject, super.getName(), super.getClockRate());
        return localAudioCodec;
    }

    public CodecEntry()
    {
    }

    public ValueDelegate getFactory()
    {
        return this.factory;
    }

    /**
     * Always null for this entry type.
     */
    public String getTypeName()
    {
        return null;
    }

    /**
     * Same "NAME:number" form as AudioCodec.describe, built from name and clock rate.
     */
    public String describe()
    {
        return AudioCodec.formatCodecName(super.getName(), super.getClockRate());
    }

    public void setFactory(ValueDelegate paramValuefactory)
    {
        this.factory = paramValuefactory;
    }

    @Override
    public String toString()
    {
        return describe();
    }
}
