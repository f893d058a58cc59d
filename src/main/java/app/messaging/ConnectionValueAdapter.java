/*
 * Applies one name and value pair to a TargetedPayload through MessageCodec.applyConfig.
 */
package app.messaging;

import app.network.KeyValueSink;

final class ConnectionValueAdapter extends KeyValueSink
{
	
	@Override
	public void accept(Object target, String name, String value)
	{
		// A target that is not a TargetedPayload throws ClassCastException here, before the try.
		applyConnectionValue((TargetedPayload) target, name, value);
	}

	public void applyConnectionValue(TargetedPayload payload, String name, String value)
	{
		try
		{
			MessageCodec.applyConfig(payload, name, value);
		}
		catch(Exception e)
		{
			// Codec failures are swallowed, so accept never reports them.
			;
		}
	}

}
