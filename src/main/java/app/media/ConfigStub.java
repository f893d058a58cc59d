/*
 * A TrackState subtype that adds no fields or behaviour of its own.
 */
package app.media;

public class ConfigStub extends TrackState
{
}
