/*
 * Sends each parsed MediaEvent field to the shared TrackState handling in MediaParamCodec. Unknown
 * names are ignored, and exceptions are swallowed, so accept returns normally when a value fails
 * to parse.
 */
package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a MediaEvent, ignoring errors.
*/
final class VideoMediaDescriptionSetter extends KeyValueSink 
{
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((MediaEvent)target, name, encodedValue); }
	public void applyFields(MediaEvent desc, String name, String value) {
		try {
			MediaParamCodec.applyVideoMediaDescription(desc, name, value);
		}
		catch(Exception e) { }
	}
}
