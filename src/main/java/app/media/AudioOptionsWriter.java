package app.media;

import app.network.MapWriter;

import java.util.HashMap;

/**
* Writes AudioFormatSpec fields into a JSON field map, ignoring errors.
*/
final class AudioOptionsWriter extends MapWriter 
{
	@Override
	public void write(Object source, HashMap data) { writeFields((AudioFormatSpec)source, data); }
	/**
	 * Exceptions are swallowed; fields put before a failure stay in the map, and later ones are
	 * missing.
	 */
	public void writeFields(AudioFormatSpec options, HashMap data) {
		try {
			MediaParamCodec.fillAudioOptions(options, data);
		}
		catch(Exception e) { }
	}
}
