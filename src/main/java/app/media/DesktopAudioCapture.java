/*
 * Captures 16-bit signed little-endian PCM from a Java Sound mixer that offers a TargetDataLine.
 * openDevice builds the format from the inherited channel count and sample rate, picks a mixer
 * with findMixer, then opens and starts the line. It then launches a CaptureLoop thread that reads
 * the package-visible line while capturing2 is true. closeDevice clears the flag and closes the
 * line. listMixerInfos defines the device index space that getDeviceNames and findMixer share.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import app.network.Log2;

/// <summary>
/// Captures audio from a system mixer that supports a target data line.
/// </summary>
public class DesktopAudioCapture extends AudioCapture {
	
	public boolean getSafeMode() {		
		return safeMode;
	}
	
	public void setSafeMode(boolean value) {
		safeMode = value;
	}
	/**
	 * Checked only in openDevice, where it turns an unsupported format into an early failure.
	 */
	private boolean safeMode;
	
	public DesktopAudioCapture() {
		super();
	}
	
	@Override
	public void applyConfig(UserMediaOptions format) {		
	}
	
	private Thread captureThread = null;
	/**
	 * CaptureLoop's thread reads capturing2 and line on each pass, and setting capturing2 false
	 * ends that loop.
	 */
	boolean capturing2 = false;
	TargetDataLine line = null;
	
	@Override
	public boolean openDevice() throws LineUnavailableException {
		
			Class lineClass = TargetDataLine.class;
			
			int channels = this.getChannels();
	        int sampleRate = this.getSampleRate(); 
	        try
	        {
	            AudioFormat format = new AudioFormat(sampleRate, 16, channels,
	                true, false);
	            
	            DataLine.Info info = new DataLine.Info(lineClass, format);

	            Mixer mixer = null;
	            
	            // In safe mode, openDevice fails before scanning mixers if AudioSystem reports no
	            // line for this format.
	            if (!AudioSystem.isLineSupported(info) && this.safeMode) {
	            	throw new Exception("Audio capture unavailable while in Safe Mode. Open Safari Preferences / Security / Manage Website Settings / Java and allow this website to run in Unsafe Mode.");
	            }
	            
	            mixer = findMixer(info);
	            
	            if (mixer == null) {
	            	throw new Exception("No audio devices found to support audio format.");
	            }
	            
	            // The buffer holds a tenth of a second of audio. At 44100 Hz stereo the frame size
	            // is 4, giving 44100*4/10 = 17640 bytes. The same size is used for CaptureLoop's
	            // read buffer.
	            int bufferSize = (int)format.getSampleRate() * format.getFrameSize() / 10;
	            
	            Log2.logTrace(String.format(Locale.getDefault(), "Audio capture: %dHz, %d channels, %d buffer size", sampleRate, channels, bufferSize));
	            
	            this.line = (TargetDataLine)mixer.getLine(info);

	            this.line.open(format, bufferSize);

	            this.line.start();

	            CaptureLoop loop = new CaptureLoop(this, bufferSize);		                
	            this.captureThread = new Thread(loop);
	            // The flag is set before the thread starts, so the loop's first check sees true.
	            this.capturing2 = true;
	            this.captureThread.start();
	            
	            return true;
	        }
	        catch (Throwable ex) 
	        {
	            // Any throwable, including the Exceptions thrown above, reaches the caller
	            // unwrapped.
	            throw rethrow(ex);
	        }
	}
	
	private String mixerName = null;
	
	/**
	 * Tries the requested device number when it is in range, and otherwise index 0, then tries the
	 * other mixers in list order. The chosen index is recorded through setDeviceId and the name in
	 * mixerName. For example, with three mixers and device number 5, index 0 is tried first.
	 */
	private Mixer findMixer(DataLine.Info info) {
		
		Mixer mixer = null;
		List<Mixer.Info> mixerInfos = listMixerInfos();
		
		int index = 0;
		
		if (mixerInfos.size() == 0) {
			this.mixerName = null;
			return null;
		}
		
		if (this.getDeviceNumber() != null && this.getDeviceNumber().hasValue() && this.getDeviceNumber().getValue() < mixerInfos.size()) {
			index = this.getDeviceNumber().getValue();
		}
		
		// first see if there's a match for this device.
		Mixer.Info scanInfo = mixerInfos.get(index);
		mixer = AudioSystem.getMixer(scanInfo);
				
		if (mixer.isLineSupported(info)) {
			this.setDeviceId(index);
			this.mixerName = scanInfo.getName();
			return mixer;
		}
		
		// no good; try all others.
		for(int ii = 0; ii < mixerInfos.size(); ii++) {
			if (ii == index) continue;
			scanInfo = mixerInfos.get(ii);
			mixer = AudioSystem.getMixer(scanInfo);
					
			if (mixer.isLineSupported(info)) {
				this.setDeviceId(ii);
				this.mixerName = scanInfo.getName();
				return mixer;
			}			
		}

		this.mixerName = null;
		return null;
	}
	
	@Override
	public void closeDevice() {
		
		// The flag is cleared before the line is closed, so CaptureLoop stops at its next check.
		this.capturing2 = false;
	
		if (this.line != null)
        {
			this.line.close();
            this.line = null;
        }
	}
	
	@Override
	public String getDescription()
    {
        return this.mixerName;
    }
	
	@Override
	public void onStart() {
	}
	
	/// <summary>
    /// Retrieves the names of the audio capture devices available to the system,
    /// useful for filling out your own device selection UI.
    /// </summary>
	@Override
    public String[] getDeviceNames()
    {
    	List<Mixer.Info> mixerInfos = listMixerInfos();
    	String[] deviceNames = new String[mixerInfos.size()];
    	
    	for(int ii = 0; ii < deviceNames.length; ii++) {
    		deviceNames[ii] = mixerInfos.get(ii).getName();
    	}
    	
    	return deviceNames;
    }
	
	/**
	 * Keeps only mixers that support a TargetDataLine, in AudioSystem's order, so that device
	 * names and device numbers line up.
	 */
	private List<Mixer.Info> listMixerInfos() {	

		List<Mixer.Info> infos = new ArrayList<Mixer.Info>();
		Line.Info lineInfo = new Line.Info(TargetDataLine.class);
		
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {			
	        Mixer mixer = AudioSystem.getMixer(info);
	     
	        if (mixer.isLineSupported(lineInfo)) {	            
	            infos.add(info);
	        }    
	    }
		
		return infos;
	}
	
	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The generic cast is erased at runtime, so checked throwables escape without being
		// declared. The RuntimeException return type lets callers write throw rethrow(ex).
		throw (T) thrown;
	}
	
}
