/*
 * Map writer that casts its target to RenderConfig and passes it with the map to
 * MediaParamCodec.fillClockOptions, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class RenderConfigWriter extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (RenderConfig)propsObj, props );
	}

	public void write(RenderConfig clockOptions, HashMap props) {
		try {
			MediaParamCodec.fillClockOptions(clockOptions, props);
		} catch (Exception e) {
		}
	}
}
