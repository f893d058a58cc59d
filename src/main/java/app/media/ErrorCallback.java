/*
 * A TrackState carrying an exception; only code in this package can set it.
 */
package app.media;

public class ErrorCallback extends TrackState
{
	private Exception error;
	
	public Exception getError() { return error; }
	
	void setError(Exception error) { this.error = error; }
}
