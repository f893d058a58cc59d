package app.transport;

import app.network.ValueDelegate;

final class SafeSlotEventFetcher extends ValueDelegate
{
    // Methods
    @Override
    public Object encodeContent()
    {
        return this.encode();
    }

    public SlotEvent encode()
    {
        SlotEvent returnValue = null;

        // Stays null if the codec throws, so callers must accept null.
        try
        {
            returnValue = SessionJsonCodec.newSlotEvent();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
