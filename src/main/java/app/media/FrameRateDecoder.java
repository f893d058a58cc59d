/*
 * Counts frames from the first tickFrame call and turns elapsed wall-clock ticks, at 10,000,000
 * per second, into timestamps at a caller-given clock rate. Each tick may log the average frame
 * rate at debug level, at most once per report interval.
 */
package app.media;

import app.network.DateUtils;
import app.network.Integers;
import app.network.Log2;
import app.transport.RtpDatagram;

/// <summary>
/// Calculates frame rate for debug logging.
/// </summary>
public abstract class FrameRateDecoder extends FrameEncoder
{
  public abstract RtpDatagram[] decode(byte[] buffer, int timestamp);

  public int getFrameRate()
  {
    int frameRate = -1;
    
    if (_frameCount != 0)
    {
      long timeSpan = DateUtils.toTicks(DateUtils.currentDate()) - _startTime;
      // Below one second the rate stays -1; e.g. 45 frames over 15,000,000 ticks gives
      // 45*10,000,000/15,000,000 = 30, with integer division.
      if (timeSpan >= 10000000)
        frameRate = (int)((_frameCount * ((long)10000000)) / timeSpan);
    }

    return frameRate;
  }

  private long _startTime = -1;
  private long _frameCount = 0;
  private long _lastReportTime = -1;
  private long _reportInterval = 150000000;  // 15 seconds, in units of ticks.

  public long tickFrame(int clockRate)
  {
    long ticks = DateUtils.toTicks(DateUtils.currentDate());
    if (_startTime == -1)
      _startTime = ticks;

    _frameCount++;

    logFrameRate(ticks);

    // Elapsed ticks scaled to the clock rate: half a second (5,000,000 ticks) at 90000 gives
    // 45000, and the first frame always gives 0.
    return (ticks - _startTime) * (long)clockRate / 10000000;
  }

  private void logFrameRate(long ticks)
  {
    if (Log2.isDebugEnabled() && getFrameRate() >= 0 && (_lastReportTime == -1 || ticks - _lastReportTime > _reportInterval))
    {
      Log2.logError("Average video frame rate: {0}", new String[] { Integers.toString(getFrameRate()) });
      _lastReportTime = ticks;
    }
  }

  protected FrameRateDecoder()
  {
  }
}
