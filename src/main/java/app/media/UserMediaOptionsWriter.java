package app.media;

import app.network.MapWriter;

import java.util.HashMap;

/**
* Writes UserMediaOptions fields into a JSON field map, ignoring errors.
*/
final class UserMediaOptionsWriter extends MapWriter 
{
	@Override
	public void write(Object source, HashMap data) { writeFields((UserMediaOptions)source, data); }
	/**
	 * Exceptions are swallowed; fields put before a failure stay in the map, and later ones are
	 * missing.
	 */
	public void writeFields(UserMediaOptions options, HashMap data) {
		try {
			MediaParamCodec.fillUserMediaOptions(options, data);
		}
		catch(Exception e) { }
	}
}
