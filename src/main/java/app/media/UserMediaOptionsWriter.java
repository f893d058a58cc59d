package app.media;

import app.network.MapWriter;

import java.util.HashMap;

/**
* Writes CaptureSettings2 fields into a JSON field map, ignoring errors.
*/
final class UserMediaOptionsWriter extends MapWriter 
{
	@Override
	public void write(Object source, HashMap data) { writeFields((CaptureSettings2)source, data); }
	/**
	 * Exceptions are swallowed; fields put before a failure stay in the map, and later ones are
	 * missing.
	 */
	public void writeFields(CaptureSettings2 options, HashMap data) {
		try {
			MediaParamCodec.fillUserMediaOptions(options, data);
		}
		catch(Exception e) { }
	}
}
