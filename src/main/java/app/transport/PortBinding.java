package app.transport;

import java.util.HashSet;

import app.network.Callback2;
import app.network.LinkTimeout;

/**
 * A NAT mapping of the virtual network: an internal address reached through an external port,
 * and the destinations it lets in, as the NAT type decides. A timed binding is released (handed
 * to its release callback) once it has gone unused for its timeout.
 */
class PortBinding {

	private TransportAddress internalAddress;
	private int externalPort;
	private boolean isStatic;
	private final HashSet<String> allowedHosts = new HashSet<String>();
	private final HashSet<String> allowedEndpoints = new HashSet<String>();
	private final int timeout;
	private final Callback2 releaseCallback;
	private final LinkTimeout expiry;

	public PortBinding(int timeout, Callback2 releaseCallback) {
		this.timeout = timeout;
		this.releaseCallback = releaseCallback;
		this.expiry = timeout > 0 && releaseCallback != null ? new LinkTimeout(new MappingRemover(this, this), null) : null;
		touch();
	}

	public TransportAddress getInternalAddress() { return internalAddress; }
	public void setInternalAddress(TransportAddress value) { internalAddress = value; }
	public int getExternalPort() { return externalPort; }
	public void setExternalPort(int value) { externalPort = value; }
	public boolean isStatic() { return isStatic; }
	public void setStatic(boolean value) { isStatic = value; }

	public synchronized void allowDestination(TransportAddress destination, NatType natType) {
		allowedHosts.add(destination.getHost());
		allowedEndpoints.add(destination.toString());
		touch();
	}

	public synchronized boolean isDestinationAllowed(TransportAddress destination, NatType natType) {
		boolean allowed;
		if (natType == NatType.FullCone) allowed = true;
		else if (natType == NatType.AddressRestrictedCone) allowed = allowedHosts.contains(destination.getHost());
		else allowed = allowedEndpoints.contains(destination.toString());
		if (allowed) touch();
		return allowed;
	}

	/**
	 * Tells whether traffic from internal to destination goes out through this binding: the same
	 * internal address and, for a symmetric NAT, a destination already allowed. A cone binding then
	 * lets the new destination in as well.
	 */
	public synchronized boolean matches(TransportAddress internal, TransportAddress destination, NatType natType) {
		if (internalAddress == null || !internalAddress.toString().equals(internal.toString())) return false;
		if (natType == NatType.Symmetric && !allowedEndpoints.contains(destination.toString())) return false;
		allowDestination(destination, natType);
		return true;
	}

	private void touch() {
		if (expiry != null) expiry.start(timeout);
	}

	/** The binding's timer ran out: it is released. */
	static void handleEvent(PortBinding binding, Object event) {
		binding.releaseCallback.invoke(binding);
	}
}
