/*
 * RemoteAudioCapture.openDevice registers this for RTP receive. invoke casts the argument to
 * Record and passes it to processRtp, which filters by media kind and channel id.
 */
package app.media;

import app.network.Callback2;
import app.transport.Record;

class RtpFrameListener extends Callback2 {

  final RemoteAudioCapture owner;
  final RemoteAudioCapture target;

  RtpFrameListener(RemoteAudioCapture owner, RemoteAudioCapture target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void invoke(Object param0) {
    onFrame((Record)param0);
  }
  
  public void onFrame(Record frame) {
    try {
      target.processRtp(frame);
    } catch (Exception ex) {
    }
  }
}
