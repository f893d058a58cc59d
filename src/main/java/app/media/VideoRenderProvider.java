/*
 * Base for video renderers, keeping separate initialized, started and stopped flags, each behind
 * its own lock. initialize configures once, start and stop toggle the started flag and notify
 * listeners, and tryStop releases once. renderFrame marks rendering while it runs, blanks the
 * frame's planes when started, and hands the frame to the subclass's drawFrame.
 */
package app.media;

import app.network.Callback2;
import app.network.NodeUtils;
import app.network.ByteArrays;
import app.network.ByteArrays2;

public abstract class VideoRenderProvider extends BandwidthLimiter
{
  private int _clockRate;

  public int getClockRate()
  {
    return _clockRate;
  }
  
  private boolean _started;
  
  public boolean isStarted()
  {
    synchronized (_startLock)
    {
      return _started;
    }
  }
  
  private boolean _rendering;
  
  public boolean isRendering()
  {
    return _rendering;
  }
  
  public abstract Object getSurface();
  
  public void addStartListener(Callback2 value)
  {
    // Listeners are combined with NodeUtils.merge and taken out with split; neither step holds a
    // lock.
    _startListener = (Callback2)NodeUtils.merge(_startListener, value);
  }
  
  public void addStopListener(Callback2 value)
  {
    _stopListener = (Callback2)NodeUtils.merge(_stopListener, value);
  }
  
  private Callback2 _startListener, _stopListener;
  private Object _startLock = new Object();

  /**
   * Releases only on the first call and returns true; later calls return false. Holding the stop
   * lock during release makes a concurrent isStopped wait for it.
   */
  boolean tryStop()
  {
    synchronized (_stopLock)
    {
      if (_stopped) return false;
      
      _stopped = true;
      release();
      return true;
    }
  }
  
  public abstract void release();
  
  public abstract void drawFrame(VideoFrame frame);

  public boolean isStopped()
  {
    synchronized (_stopLock)
    {
      return _stopped;
    }
  }

  private boolean _stopped = false;
  private boolean _initialized = false;

  public boolean isInitialized()
  {
    synchronized (_initLock)
    {
      return _initialized;
    }
  }

  public abstract void configure(RenderConfig options);

  private Object _initLock = new Object();
  private Object _stopLock = new Object();

  boolean initialize(RenderConfig options)
  {
    synchronized (_initLock)
    {
      // Configure runs only on the first call. The clock rate is stored before configure, so configure can
      // read getClockRate().
      if (_initialized) return false;
      _initialized = true;
      _clockRate = options.getClockRate();
      configure(options);

      return true;
    }
  }

  /**
   * Returns false if already started. The flag flips under the lock, but listeners run after it is
   * released, from a local copy of the field, so a concurrent remove cannot null it between check
   * and call.
   */
  public boolean start()
  {
    synchronized (_startLock)
    {
      if (_started) return false;
      _started = true;
    }

    Callback2 startListener = _startListener;
    if (startListener != null)
    {
      StartEvent args = new StartEvent();
      args.setProvider(this);
      startListener.invoke(args);
    }

    return true;
  }

  public void removeStartListener(Callback2 value)
  {
    _startListener = (Callback2)NodeUtils.split(_startListener, value);
  }
  
  public void removeStopListener(Callback2 value)
  {
    _stopListener = (Callback2)NodeUtils.split(_stopListener, value);
  }

  void renderFrame(VideoFrame frame)
  {
    try
    {
      // The rendering flag stays true for the whole call and is cleared in the finally block even
      // if drawing throws.
      _rendering = true;

      if (isStarted())
      {
        // Packed means one buffer of exactly width*height*3 bytes; e.g. 640x480 needs 921,600
        // bytes.
        boolean packed = (ByteArrays.length(frame.getFrames()) == 1) && (frame.getFrame().getLength() == frame.getWidth() * frame.getHeight() * 3);

        // For one non-packed buffer of 460,800 bytes, the first 307,200 go to 0 and the other
        // 153,600 to 128; with several buffers, indexes 1 and 2 go to 128 and the rest to 0.
        for (int i = 0; i < ByteArrays.length(frame.getFrames()); i++)
        {
          VideoFrameBuffer image = frame.getFrames()[i];

          if (packed)
          {
            // Single packed buffer: zero every byte.
            ByteArrays2.fill(image.getData(), image.getOffset(), image.getLength(), 0);
          }
          else if (ByteArrays.length(frame.getFrames()) == 1)
          {
            // Assume first 2/3 represents luma.
            int lumaLength = image.getLength() * 2 / 3;

            // Assume the rest represents chroma.
            int chromaLength = image.getLength() - lumaLength;

            // Zero out the lumas.
            ByteArrays2.fill(image.getData(), image.getOffset(), lumaLength, 0);

            // This is the "zero" point for chroma values.
            ByteArrays2.fill(image.getData(), image.getOffset() + lumaLength, chromaLength, (byte)128);
          }
          else if (i == 1 || i == 2)
          {
            // Set chroma planes to zero chroma.
            ByteArrays2.fill(image.getData(), image.getOffset(), image.getLength(), (byte)128);
          }
          else
          {
            // Set luma planes to zero luma.
            ByteArrays2.fill(image.getData(), image.getOffset(), image.getLength(), 0);
          }
        }

        // When started, drawFrame runs here on the blanked frame and again below; when not
        // started, only the call below runs, on the frame as given.
        drawFrame(frame);
      }

      drawFrame(frame);
    }
    finally
    {
      _rendering = false;
    }
  }

  /**
   * Mirror of start: returns false if not started, otherwise clears the flag and notifies stop
   * listeners outside the lock. It does not call release, which only tryStop does.
   */
  public boolean stop()
  {
    synchronized (_startLock)
    {
      if (!_started) return false;
      _started = false;
    }

    Callback2 stopListener = _stopListener;
    if (stopListener != null)
    {
      StopEvent args = new StopEvent();
      args.setProvider(this);
      stopListener.invoke(args);
    }
    
    return true;
  }
  
  protected VideoRenderProvider()
  {
    
  }
}
