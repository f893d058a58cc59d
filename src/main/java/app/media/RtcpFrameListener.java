/*
 * RemoteAudioCapture.openDevice registers this for RTCP receive. invoke casts the argument to
 * Batch and hands it to processRtcp, which logs its own failures.
 */
package app.media;

import app.network.Callback2;
import app.transport.Batch;

class RtcpFrameListener extends Callback2 {

  final RemoteAudioCapture owner;
  final RemoteAudioCapture target;

  RtcpFrameListener(RemoteAudioCapture owner, RemoteAudioCapture target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void invoke(Object param0) {
    onFrame((Batch)param0);
  }
  
  public void onFrame(Batch frame) {
    try {
      target.processRtcp(frame);
    } catch (Exception ex) {
    }
  }
}
