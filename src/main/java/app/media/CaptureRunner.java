/*
 * Installs a ResultForwarder as the request's error handler, runs media defaults, and returns the
 * stream stored through storeResult.
 */
package app.media;

class CaptureRunner
{
	private LocalMediaStream result;

	public CaptureRunner()
	{
	}

	public LocalMediaStream runCapture(StreamConfig request) throws Exception
	{
		request.setErrorHandler(new ResultForwarder(this, this));
		MediaSetup.applyMediaDefaults(request);
		// Null unless the handler fired with a Result before applyMediaDefaults returned.
		return result;
	}

	void storeResult(Result r) {
		this.result = r.getPayload();
	}

}
