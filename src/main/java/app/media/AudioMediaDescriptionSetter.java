/*
 * Sends each parsed MediaStartRequest field to the shared TrackState handling in MediaParamCodec.
 * Unknown names are ignored, and exceptions are swallowed, so a field that fails to parse keeps
 * its current value.
 */
package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a MediaStartRequest, ignoring errors.
*/
final class AudioMediaDescriptionSetter extends KeyValueSink 
{
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((MediaStartRequest)target, name, encodedValue); }
	public void applyFields(MediaStartRequest desc, String name, String value) {
		try {
			MediaParamCodec.applyAudioMediaDescription(desc, name, value);
		}
		catch(Exception e) { }
	}
}
