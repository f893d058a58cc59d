/*
 * Map writer that casts its target to CaptureSettings and passes it with the map to
 * MediaParamCodec.fillCaptureOptions, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class CaptureSettingsWriter extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (CaptureSettings)propsObj, props );
	}

	public void write(CaptureSettings captureOptions, HashMap props) {
		try {
			MediaParamCodec.fillCaptureOptions(captureOptions, props);
		} catch (Exception e) {
		}
	}
}
