/*
 * Passes each parsed MediaErrorEvent field to MediaParamCodec. exceptionMessage becomes a new
 * Exception carrying the unquoted text, other names use the shared TrackState handling, and
 * exceptions are swallowed.
 */
package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a MediaErrorEvent, ignoring errors.
*/
final class ErrorMediaDescriptionSetter extends KeyValueSink 
{
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((MediaErrorEvent)target, name, encodedValue); }
	public void applyFields(MediaErrorEvent desc, String name, String value) {
		try {
			MediaParamCodec.applyErrorMediaDescription(desc, name, value);
		}
		catch(Exception e) { }
	}
}
