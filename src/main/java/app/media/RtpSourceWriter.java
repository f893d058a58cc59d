package app.media;

import app.network.MapWriter;

import java.util.HashMap;

/**
* Writes DataChannelInfo fields into a JSON field map, ignoring errors.
*/
final class RtpSourceWriter extends MapWriter 
{
	@Override
	public void write(Object source, HashMap data) { writeFields((DataChannelInfo)source, data); }
	/**
	 * Exceptions are swallowed; fields put before a failure stay in the map, and later ones are
	 * missing.
	 */
	public void writeFields(DataChannelInfo source, HashMap data) {
		try {
			MediaParamCodec.fillRtpSource(source, data);
		}
		catch(Exception e) { }
	}
}
