/*
 * Groups an error code with a media session and a raw packet. The code defaults to 0, and both
 * references stay null until their public setters run.
 */
package app.transport;

class ErrorContext {
  private int code;
  private MediaSession destination;
  private RawPacket response;

  public int getCode() {
    return this.code;
  }

  public MediaSession getDestination() {
    return this.destination;
  }

  public RawPacket getResponse() {
    return this.response;
  }

  public ErrorContext() {
  }

  public void setCode(int v) {
    this.code = v;
  }

  public void setDestination(MediaSession v) {
    this.destination = v;
  }

  public void setResponse(RawPacket v) {
    this.response = v;
  }
}
