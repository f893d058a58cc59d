/*
 * Base for a video capture source that tracks its lifecycle through independent flags and tells
 * listeners about changes. Each state change (release, start, stop, pause, resume) flips its flag
 * under its own lock and returns false when the flag already had the target value. It invokes the
 * matching listener outside the lock, and only when it changed something. initialize copies
 * settings once and calls configure. startInternal and stopInternal drive the subclass's
 * startCapture and stopCapture through the running flag, and switchDevice chains them. Static
 * closestIndex helpers pick the resolution nearest a target.
 */
package app.media;

import app.network.AttributeMap;
import app.network.Callback2;
import app.network.ByteArrays;
import app.network.Integers;
import app.network.Log2;
import app.network.MathUtil;
import app.network.NodeUtils;
import app.network.StringUtils;

public abstract class VideoCapture extends PlainEvent
{
  private int frameRate;
  private int width;
  private int height;
  private int rotation;
  private int deviceIndex;
  private boolean started;
  private boolean paused;
  /**
   * Each listener field holds the result of NodeUtils.merge on add and NodeUtils.split on remove;
   * while a field is null, no listener is invoked.
   */
  private Callback2 valueChangedListener;
  private Callback2 releasedListener;
  private Callback2 frameListener;
  private Callback2 startedListener;
  private Callback2 pauseListener;
  private Callback2 resumeListener;
  private Callback2 stopListener;
  private AttributeMap device = new AttributeMap();
  /**
   * startLock guards started and pauseLock guards paused, while initLock, runLock and releaseLock
   * guard initialized, running and released. started and running are separate flags, so startVideo
   * does not start capture.
   */
  private Object startLock = new Object(), pauseLock = new Object();
  private boolean initialized = false, running = false, released = false;
  private Object initLock = new Object(), runLock = new Object(), releaseLock = new Object();

  public void addValueChangedListener(Callback2 listener)
  {
    valueChangedListener = (Callback2)NodeUtils.merge(valueChangedListener, listener);
  }

  public void addReleasedListener(Callback2 listener)
  {
    releasedListener = (Callback2)NodeUtils.merge(releasedListener, listener);
  }

  public void addFrameListener(Callback2 listener)
  {
    frameListener = (Callback2)NodeUtils.merge(frameListener, listener);
  }

  public void addStartedListener(Callback2 listener)
  {
    startedListener = (Callback2)NodeUtils.merge(startedListener, listener);
  }

  public void addPauseListener(Callback2 listener)
  {
    pauseListener = (Callback2)NodeUtils.merge(pauseListener, listener);
  }

  public void addResumeListener(Callback2 listener)
  {
    resumeListener = (Callback2)NodeUtils.merge(resumeListener, listener);
  }

  public void addStopListener(Callback2 listener)
  {
    stopListener = (Callback2)NodeUtils.merge(stopListener, listener);
  }

  public void removeValueChangedListener(Callback2 listener)
  {
    valueChangedListener = (Callback2)NodeUtils.split(valueChangedListener, listener);
  }

  public void removeReleasedListener(Callback2 listener)
  {
    releasedListener = (Callback2)NodeUtils.split(releasedListener, listener);
  }

  public void removeFrameListener(Callback2 listener)
  {
    frameListener = (Callback2)NodeUtils.split(frameListener, listener);
  }

  public void removeStartedListener(Callback2 listener)
  {
    startedListener = (Callback2)NodeUtils.split(startedListener, listener);
  }

  public void removePauseListener(Callback2 listener)
  {
    pauseListener = (Callback2)NodeUtils.split(pauseListener, listener);
  }

  public void removeResumeListener(Callback2 listener)
  {
    resumeListener = (Callback2)NodeUtils.split(resumeListener, listener);
  }

  public void removeStopListener(Callback2 listener)
  {
    stopListener = (Callback2)NodeUtils.split(stopListener, listener);
  }

  protected VideoCapture()
  {
  }

  boolean release()
  {
    boolean changed = false;
    synchronized (releaseLock)
    {
      if (released)
        return false;
      changed = true;
      released = true;
      onRelease();
    }
    Callback2 callback = releasedListener;
    if (null != callback)
    {
      ReleasedEvent event = new ReleasedEvent();
      event.setSource(this);
      callback.invoke(event);
    }
    return changed;
  }

  public abstract void onRelease();
  // Returns the index of the entry nearest to the target, 0 without a target, -1 without entries.
  public static int closestIndex(int targetMax, int[] resolutions)
  {
    int index = -1;
    // Ties keep the earlier index because the test is strictly less. Example: target 700 over
    // [640, 1280, 720] gives distances 60, 580 and 20, so the result is 2. A target of 0 or less
    // returns 0 without scanning.
    if ((resolutions != null) && (ByteArrays.length(resolutions) != 0))
    {
      index = 0;
      if (targetMax > 0)
      {
        int closestDistance = -1;
        for (int i = 0; i < ByteArrays.length(resolutions); i++)
        {
          int dist = distance(targetMax, resolutions[i]);
          if ((closestDistance == -1) || (dist < closestDistance))
          {
            closestDistance = dist;
            index = i;
          }
        }
      }
    }
    return index;
  }

  public static int closestIndex(int targetWidth, int targetHeight, int[] resolutionsWidth, int[] resolutionsHeight)
  {
    int index = -1;
    if ((resolutionsWidth != null) && (resolutionsHeight != null) && (ByteArrays.length(resolutionsWidth) != 0) && (ByteArrays.length(resolutionsHeight) != 0))
    {
      index = 0;
      // When the two arrays differ in length or neither target is positive, the index stays 0.
      // Example: target 1280x720 over widths [1920, 1280] and heights [1080, 720] gives distances
      // 1000 and 0, so the result is 1.
      if ((ByteArrays.length(resolutionsWidth) == ByteArrays.length(resolutionsHeight)) && ((targetWidth > 0) || (targetHeight > 0)))
      {
        int closestDistance = -1;
        for (int i = 0; i < ByteArrays.length(resolutionsWidth); i++)
        {
          int dist = distance(targetWidth, targetHeight, resolutionsWidth[i], resolutionsHeight[i]);
          if ((closestDistance == -1) || (dist < closestDistance))
          {
            closestDistance = dist;
            index = i;
          }
        }
      }
    }
    return index;
  }

  public abstract void configure(CaptureSettings paramCaptureSettings);
  public abstract String[] getDeviceNames();
  public abstract String getDeviceName();
  public abstract int getMaxWidth();
  public abstract int getMaxHeight();
  public abstract Object getRawFrame();
  public int getFrameRate()
  {
    return frameRate;
  }

  public AttributeMap getDevice()
  {
    return device;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  public int getRotation()
  {
    return rotation;
  }

  public int getDeviceIndex()
  {
    return deviceIndex;
  }

  /**
   * Returns the absolute gap, or -1 when the candidate resolution is 0 or less.
   */
  public static int distance(int target, int resolution)
  {
    return resolution > 0 ? MathUtil.abs(resolution - target) : -1;
  }

  public boolean isReleased()
  {
    synchronized (releaseLock)
    {
      return released;
    }
    
  }

  public boolean isInitialized()
  {
    synchronized (initLock)
    {
      return initialized;
    }
    
  }

  public boolean isStarted()
  {
    return started;
  }

  public boolean isPaused()
  {
    return paused;
  }

  public boolean isRunning()
  {
    synchronized (runLock)
    {
      return running;
    }
    
  }

  /**
   * Sums the width and height gaps when both candidate dimensions are positive. Otherwise only the
   * height gap counts if the width is not positive, and only the width gap counts if the height is
   * not positive. Example: 1280x720 against 1920x1080 gives 640 + 360 = 1000.
   */
  public static int distance(int targetWidth, int targetHeight, int resolutionWidth, int resolutionHeight)
  {
    return (resolutionWidth > 0) && (resolutionHeight > 0) ? MathUtil.abs(resolutionWidth - targetWidth) + MathUtil.abs(resolutionHeight - targetHeight) : resolutionWidth <= 0 ? MathUtil.abs(resolutionHeight - targetHeight) : resolutionHeight <= 0 ? MathUtil.abs(resolutionWidth - targetWidth) : -1;
  }

  boolean initialize(CaptureSettings settings)
  {
    boolean changed = true;
    synchronized (initLock)
    {
      if (initialized)
      {
        changed = false;
      }
      else
      {
        initialized = true;
        device = settings.getDeviceNumber();
        height = settings.getHeight();
        rotation = settings.getClockRate();
        width = settings.getWidth();
        frameRate = settings.getFrameRate();
        configure(settings);
      }
      return changed;
    }
  }

  public boolean startVideo()
  {
    boolean changed = false;
    // The check and the set happen under startLock, so two callers cannot both see false and both
    // fire the started event.
    synchronized (startLock)
    {
      if (started)
        return false;
      changed = true;
      started = true;
    }
    Callback2 callback = startedListener;
    if (null != callback)
    {
      StartedEvent event = new StartedEvent();
      event.setSource(this);
      callback.invoke(event);
    }
    return changed;
  }

  public boolean stopVideo()
  {
    boolean changed = false;
    synchronized (startLock)
    {
      if (!started)
        return false;
      changed = true;
      started = false;
    }
    Callback2 callback = stopListener;
    if (null != callback)
    {
      VideoStoppedEvent event = new VideoStoppedEvent();
      event.setSource(this);
      callback.invoke(event);
    }
    return changed;
  }

  public boolean pauseVideo()
  {
    boolean changed = false;
    synchronized (pauseLock)
    {
      if (paused)
        return false;
      changed = true;
      paused = true;
    }
    Callback2 callback = pauseListener;
    if (null != callback)
    {
      PausedEvent event = new PausedEvent();
      event.setSource(this);
      callback.invoke(event);
    }
    return changed;
  }

  public boolean resumeVideo()
  {
    boolean changed = false;
    synchronized (pauseLock)
    {
      if (!paused)
        return false;
      changed = true;
      paused = false;
    }
    Callback2 callback = resumeListener;
    if (null != callback)
    {
      ResumedEvent event = new ResumedEvent();
      event.setSource(this);
      callback.invoke(event);
    }
    return changed;
  }

  boolean startInternal()
  {
    synchronized (runLock)
    {
      if (running)
        return false;
      running = true;
      if (!startCapture())
        running = false;
      return running;
    }

  }

  public abstract boolean startCapture();
  boolean stopInternal()
  {
    synchronized (runLock)
    {
      if (running)
      {
        running = false;
        stopCapture();
        return true;
      }
    }

    return false;
  }

  public abstract void stopCapture();

  // Restarts the capture on another device; returns true when the device is already selected.
  public boolean switchDevice(int deviceIndex)
  {
    boolean switched = true;
    // A different index stops capture, replaces the device map, fires the value-changed event and
    // starts capture again, even if it was not running before. The result is startInternal's, and
    // any exception is logged and yields false.
    if (deviceIndex != this.deviceIndex)
    {
      try {
        stopInternal();
        device = new AttributeMap(deviceIndex);
        setDeviceIndex(deviceIndex);
        switched = startInternal();
      }
      catch (Exception ex)
      {
        Log2.logFatal(StringUtils.format("Could not switch video capture to device {0}.", Integers.toString(deviceIndex)), ex);
        switched = false;
      }
    }
    return switched;
  }

  public void setDeviceIndex(int value)
  {
    int oldValue = deviceIndex;
    deviceIndex = value;
    // The event fires on every call, including when the value does not change.
    Callback2 callback = valueChangedListener;
    if (null != callback)
    {
      ValueChangedEvent event = new ValueChangedEvent();
      event.setSource(this);
      event.setOldValue(oldValue);
      event.setNewValue(value);
      callback.invoke(event);
    }
  }

  protected void notifyFrame(VideoFrame frame, String[] motionRegions)
  {
    // Reading the listener field once means a concurrent remove cannot leave it null between the
    // check and the invoke.
    Callback2 callback = frameListener;
    if (null != callback)
    {
      FrameReceivedEvent frameEvent = new FrameReceivedEvent();
      frameEvent.setSource(this);
      frameEvent.setFrame(frame);
      frameEvent.setNames(motionRegions);
      callback.invoke(frameEvent);
    }
  }

  protected void notifyFrame(VideoFrame frame)
  {
    notifyFrame(frame, null);
  }

}
