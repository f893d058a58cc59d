/*
 * Holds one data channel's identity and delivers incoming text to its receive handler. A new
 * instance gets a random ssrc below 2^31 and a random cname. dispatch wraps each message with the
 * link, its conference and this info before calling the handler. It then routes any handler
 * exception through the merged unhandled-exception handlers and reports it only when none of them
 * claims it. Serialization and parsing go through MediaParamCodec.
 */
package app.media;

import app.network.Callback2;
import app.network.ExceptionReporter;
import app.network.IntParser;
import app.network.Integers;
import app.network.NodeUtils;
import app.network.SynchronizedRandom;
import app.transport.Link;
import app.transport.OperationResult;

/**
 * Describes one data channel: label, cname, receive handler and an exception handler chain.
 */
public class DataChannelInfo
{
  private String label;
  private String cname;
  private Callback2 receiveHandler;
  /**
   * The constructor sets this to a random value in 0..2147483647.
   */
  private long ssrc;
  private Callback2 unhandledExceptionHandler;

  public void addUnhandledExceptionHandler(Callback2 paramCallback2)
  {
    // The new handler is merged into the current handler value; removeUnhandledExceptionHandler
    // splits it back out.
    this.unhandledExceptionHandler = ((Callback2)NodeUtils.merge(this.unhandledExceptionHandler, paramCallback2));
  }

  public DataChannelInfo(String paramString)
  {
    // this() runs first, so the label is set after the random ssrc and cname.
    this();
    setLabel(paramString);
  }

  /**
   * Four random parts form a 31-bit value. The top part stays below 128, so the sum never
   * overflows an int; for parts 1, 2, 3 and 4 the ssrc is 16909060. The value is turned into a
   * string and parsed back as a long.
   */
  DataChannelInfo() { setSsrc(IntParser.parseLong(Integers.toString(Integer.valueOf(
      SynchronizedRandom.nextIntBound(128) * 16777216 + 
      SynchronizedRandom.nextIntBound(256) * 65536 + 
      SynchronizedRandom.nextIntBound(256) * 256 + 
      SynchronizedRandom.nextIntBound(256)))));

    // Default cname is a random 16-character string. It can be replaced through setCname.
    setCname(SynchronizedRandom.nextString(16));
  }

  public static DataChannelInfo parse(String paramString)
  {
    return MediaParamCodec.parseRtpSource(paramString);
  }

  public static DataChannelInfo[] parseArray(String paramString)
  {
    return MediaParamCodec.parseRtpSources(paramString);
  }

  public String getCname() {
    return this.cname; } 
  public String getLabel() { return this.label; } 
  public Callback2 getReceiveHandler() {
    return this.receiveHandler; } 
  public long getSsrc() { return this.ssrc; }

  void dispatch(Link paramLink, String paramString) {
    Callback2 localCallback2 = getReceiveHandler();
    // With no handler the message is dropped without any error.
    if (localCallback2 != null)
      try {
        DataChannelMessage localDataChannelMessage = new DataChannelMessage();
        localDataChannelMessage.handle(paramLink);
        localDataChannelMessage.setContext(paramLink.getConference());
        localDataChannelMessage.setInfo(this);
        localDataChannelMessage.setMessage(paramString);
        localCallback2.invoke(localDataChannelMessage);
      } catch (Exception localException) {
        // Handler failures go to the unhandled-exception handlers first; the reporter only sees
        // them when handleException returns false.
        if (!handleException(localException))
          ExceptionReporter.report(localException, "DataChannelInfo -> OnReceive");
      }
  }

  private boolean handleException(Exception paramException)
  {
    boolean bool = false;
    // The field is read once, so the handler checked for null is the same one that is invoked.
    Callback2 localCallback2 = this.unhandledExceptionHandler;
    if (localCallback2 != null) {
      OperationResult localOperationResult = new OperationResult();
      localOperationResult.setError(paramException);
      try
      {
        localCallback2.invoke(localOperationResult);
      } catch (Exception localException) {
          // An exception from the exception handler itself is reported, and isFailed is still read
          // afterwards.
          ExceptionReporter.report(localException, "DataChannelInfo -> OnUnhandledException");
      }
      // The result's isFailed decides: true counts as handled. With no handler the answer is
      // false.
      bool = localOperationResult.isFailed();
    }
    return bool;
  }

  public void removeUnhandledExceptionHandler(Callback2 paramCallback2) {
    this.unhandledExceptionHandler = ((Callback2)NodeUtils.split(this.unhandledExceptionHandler, paramCallback2));
  }

  public void setCname(String paramString) {
    this.cname = paramString; } 
  public void setLabel(String paramString) { this.label = paramString;
  }
  public void setReceiveHandler(Callback2 paramCallback2) { this.receiveHandler = paramCallback2; } 
  public void setSsrc(long paramLong) {
    this.ssrc = paramLong; } 
  public String serialize() { return serialize(this); }

  public static String serialize(DataChannelInfo paramDataChnnelInfo) {
    return MediaParamCodec.encodeRtpSource(paramDataChnnelInfo);
  }

  public static String serializeArray(DataChannelInfo[] paramArrayOfDataChnnelInfo) {
    return MediaParamCodec.encodeRtpSources(paramArrayOfDataChnnelInfo);
  }

}
