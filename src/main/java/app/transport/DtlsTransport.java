/*
 * Adapts a packet queue and a callback to BouncyCastle's DatagramTransport, so that a DTLS
 * endpoint runs over packets that the caller moves. queuePacket enqueues incoming datagrams, and
 * receive takes them off with a timeout. send copies outgoing bytes and passes them to the
 * callback.
 */
package app.transport;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.crypto.tls.DatagramTransport;

import app.network.Callback2;

/**
 * The datagram transport under a DTLS endpoint: received datagrams are queued by queuePacket,
 * and what the endpoint sends goes to the packet callback.
 */
class DtlsTransport implements DatagramTransport {

	/**
	 * Both the send limit and the receive limit report this fixed size.
	 */
	private static final int MTU = 1500;

	private final Callback2 packetCallback;
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	private volatile boolean closed;

	public DtlsTransport(Callback2 packetCallback) {
		this.packetCallback = packetCallback;
	}

	public void queuePacket(byte[] packet) {
		if (!closed && packet != null) queue.offer(packet);
	}

	public int getReceiveLimit() {
		return MTU;
	}

	public int getSendLimit() {
		return MTU;
	}

	public int receive(byte[] buf, int off, int len, int waitMillis) throws IOException {
		if (closed) return -1;
		byte[] packet;
		try {
			packet = queue.poll(waitMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		// Returning -1 after the wait has expired tells the DTLS layer that nothing arrived.
		if (packet == null) return -1;
		// A packet longer than len is cut to fit, and its remaining bytes are lost.
		int n = Math.min(len, packet.length);
		System.arraycopy(packet, 0, buf, off, n);
		return n;
	}

	public void send(byte[] buf, int off, int len) throws IOException {
		if (closed) return;
		byte[] packet = new byte[len];
		// The copy gives the callback its own array, separate from the caller's buffer.
		System.arraycopy(buf, off, packet, 0, len);
		packetCallback.invoke(packet);
	}

	public void close() {
		// From now on, receive returns -1 and send does nothing. Packets already queued are thrown
		// away.
		closed = true;
		queue.clear();
	}
}
