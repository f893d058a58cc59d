/*
 * Exposes checkActivityBytes on the target MediaTransport as a three-argument function that
 * returns a Boolean.
 */
package app.transport;

import app.network.TripleFunctionDelegate;

class SocketBytesPredicate extends TripleFunctionDelegate {
  final MediaTransport owner;
  final MediaTransport target;
  SocketBytesPredicate(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public Object apply(Object packet, Object localEndPoint, Object remoteEndPoint) {
    return check((byte[])packet, (TransportAddress)localEndPoint, (TransportAddress)remoteEndPoint);
  }
  public Boolean check(byte[] packet, TransportAddress localEndPoint, TransportAddress remoteEndPoint) {
    // Defaults to false, so if checkActivityBytes throws, the Exception is dropped and the check
    // reports false instead of failing.
    Boolean result = false;

    try {
      result = target.checkActivityBytes(packet, localEndPoint, remoteEndPoint);
    }
    catch (Exception exc) {
    }

    return result;
  }
}
