package app.media;

/**
 * Runs on the capture thread. One buffer is reused for every read, so processFrame must be
 * finished with the data before it returns.
 */
class CaptureLoop implements Runnable {

	final DesktopAudioCapture outer;
	final int bufferSize;
    byte[] buffer;
	
	CaptureLoop(DesktopAudioCapture audioCapture, int bufferSize) {
		this.outer = audioCapture;
		this.bufferSize = bufferSize;
		this.buffer = new byte[this.bufferSize];
	}
	
	@Override
	public void run() {
		
		 // Loop while we're still running.
        while (outer.capturing2)
        {
            // Read from the line.
            int bytesRead = outer.line.read(this.buffer, 0, this.buffer.length);

            // Check that we read bytes.
            if (bytesRead > 0)
            {
                // Process the frame.
            	outer.processFrame(new AudioBuffer(this.buffer, 0, bytesRead));
            }
        }
	}

}
