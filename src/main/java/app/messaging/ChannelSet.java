/*
 * Holds channel properties on a Resource and answers description, name, first-entry and
 * whole-array queries by delegating each one to SpecUtils.
 */
package app.messaging;

/**
A list of channels.
*/
public class ChannelSet extends Resource {

    Property[] channels;

    public String describe() {
        return SpecUtils.describeChannels(channels);
    }

    public String[] getNames() {
        return SpecUtils.getChannelNames(channels);
    }

    public Property getFirst() {
        return SpecUtils.getFirst(channels);
    }

    public Property[] getAll() {
        return SpecUtils.getAll(channels);
    }
}
