package app.transport;

import app.network.CastUtil;
import app.network.DateUtils;
import app.network.Integers;
import app.network.Invocation;
import app.network.Log2;
import app.network.MathUtil;
import app.network.StringUtils;
import app.network.TimerThread;

/**
 * Represents an ICE candidate pair in a check list.
 */
class CandidatePair {

	/**
	 * Keep-alive state. start resets all of it, while stop only clears running and stores the
	 * completion.
	 */
	private volatile boolean running;
	private boolean keepAlive;
	private int intervalMillis;
	private int refreshCount;
	private long expiresAt;
	private Invocation completionHandler;
	private TimerThread task;
	private Object lock = new Object();

	/**
	 * Used for the PRIORITY attribute of every binding request, whatever the local type. With
	 * local preference 65535 and component 1 it yields 1862270975.
	 */
	private static byte TYPE_PREFERENCE = 110;

	/** Computes the pair priority for the given role. */
	public void computePriority(IceRole role)
	{
                long w1, w2;
                // w1 always gets the controlling side's priority and w2 the controlled side's, so
                // both agents compute the same pair priority.
                if (role == null ? role == IceRole.Controlling : role.equals(IceRole.Controlling))
                {
                    w1 = getLocal().getPriority();
                    w2 = getRemote().getPriority();
                }
                else
                {
                    w1 = getRemote().getPriority();
                    w2 = getLocal().getPriority();
                }
		// Priority = 2^32 * min + 2 * max + (w1 > w2 ? 1 : 0). Example: w1 10 and w2 20 give
		// 42949672960 + 40 + 0 = 42949673000. Inputs up to 2130706431 keep this below 2^63.
		setPriority(4294967296L * MathUtil.min(w1, w2) + 2 * MathUtil.max(w1, w2) +
                    ((w1 > w2) ? 1 : 0));
	}

	/** Gets the binding request for the pair. */
	public BindingRequest createBindingRequest() throws Exception {
                BindingRequest req = new BindingRequest();
                req.addAttribute(new UsernameAttribute(StringUtils.format("{0}:{1}", (Object)getLocal().getRemoteUsername(), (Object)getLocal().getLocalUsername())));
                IceRole role = getLocal().getRole();
                // A controlling agent adds a UseCandidateAttribute to every request, so each check
                // also nominates the pair.
                if (role == null ? role == IceRole.Controlling : role.equals(IceRole.Controlling))
                {
                    req.addAttribute(new IceControllingAttribute(getLocal().getTieBreaker()));
                    req.addAttribute(new UseCandidateAttribute());
                }
                else
                {
                    req.addAttribute(new IceControlledAttribute(getLocal().getTieBreaker()));
                }
                long priority = Candidate.computePriority(TYPE_PREFERENCE, getLocalSenderPreference(), getLocal().getComponentId());
                req.addAttribute(new Priority(priority));
                req.addAttribute(new MessageIntegrity(KeyCodec.encodeBytes(getLocal().getRemotePassword())));
                req.addAttribute(new FingerprintAttribute());
                return req;
	}

	/** Handles permission extension errors for peers. */
	void onPermissionError(ExceptionPayloadResult entry)
	{
		// Errors after stop, or for a disabled local candidate, are dropped. Otherwise the refresh
		// handler receives this pair, not the candidate.
		if (running)
		{
			if (!getLocal().isDisabled())
			{
				if (Log2.isFatalEnabled())
					Log2.logDebug(StringUtils.format(
						"Could not extend {0} | {1} permission for stream {2}.",
						(Object)getLocal().toString(), (Object)getRemote().toString(), (Object)Integers.toString(getLocal().getIndex())),
						entry.getException());
				getLocal().getRefreshHandler().invoke((Object)this);
			}
		}
	}

	/** Handles permission extension sucesses. */
	void onPermissionSuccess(PayloadResult value)
	{
		// Each success pushes the expiry five minutes past now, which keeps isExpiring false for
		// four minutes.
		updateExpiry();
		if (Log2.isDebugEnabled())
                {
			Log2.logError("Extended {0} | {1} permission for stream {2}.",
                            new String[]{
                                getLocal().toString(), getRemote().toString(),
                                Integers.toString(getLocal().getIndex())});
                }
	}

	@Override
	public boolean equals(Object o)
	{
		// Anything that is not a CandidatePair, null included, compares unequal. Pairs match on
		// their local and remote candidates.
		CandidatePair pair = (CandidatePair)CastUtil.castOrNull(o, CandidatePair.class);
		return (pair != null) ? (pair.getLocal().equals(getLocal()) && pair.getRemote().equals(getRemote())) : false;
	}

	/** Gets the key used identify a candidate pair. */
	public String getPairKey() throws Exception {
		return StringUtils.concat(getLocal().toKey(), getRemote().toKey());
	}

	/** Gets the pair value of the local Candidate. */
	public Candidate getLocal()
	{
		return this.local;
	}

	/** Gets if the pair has been nominated. */
	public boolean isNominated()
	{
		return this.nominated;
	}

	/** Gets the computed pair priority. */
	public long getPriority()
	{
		return this.priority;
	}

	/** Gets the pair value of the remote Candidate. */
	public Candidate getRemote()
	{
		return this.remote;
	}

	/** Gets the pair connectivity check state. */
	public CandidatePairState getState()
	{
		return this.state;
	}

	/** Gets the current time in milliseconds. */
	private long now()
	{
		// Ticks divided by 10000 give milliseconds, the unit used by expiresAt and intervalMillis.
		return DateUtils.toTicks(DateUtils.currentDate()) / 10000L;
	}

	/** Gets if the pair is valid. */
	public boolean isValid()
	{
		return this.valid;
	}

	/** Gets if the pair has been checked. */
	public boolean isChecked()
	{
		return this.checked;
	}

	/** Gets the reverse checked pair. */
	public CandidatePair getReverse()
	{
		return this.reverse;
	}

	@Override
	public int hashCode()
	{
            return getLocal().hashCode() * 31 + getRemote().hashCode();
	}

	/** (Not for public usage.) */
	public CandidatePair(Candidate local, Candidate remote)
	{
		keepAlive = true;
		setLocal(local);
		setRemote(remote);
	}

	/** (Not for public usage.) Runs the keep-alive loop. */
	void runKeepAlive(TimerThread entry) throws Exception {
		int index;
		index = 0;
                // Decided once per run. Only relayed local candidates get allocation refreshes,
                // permission renewals and deallocation.
                boolean relayed = getLocal() instanceof TurnCandidate;

		try
		{
			while (running)
			{
				entry.beginCycle();
				BindingRequest request = createBindingRequest();

				if (keepAlive)
	                        {
					Log2.logError("Keeping {0} alive for {1} stream.",
	                                new String[]{toString(), getLocal().getUfrag()});
	                        }

	                        TransportAddress relayedAddress = null;
	                        if (relayed)
	                        {
	                            TurnCandidate relayedCand = (TurnCandidate)getLocal();
	                            relayedAddress = relayedCand.getRelatedAddress();
	                        }
	                        TurnRequest createRequest = new TurnRequest(request, getRemote());
	                        createRequest.setPeer(relayedAddress);

				// Each keep-alive request goes out through the local candidate's state, with at most 3
				// attempts.
				createRequest.setTimeout(3);
				sendFromLocal(createRequest);

				if (relayed)
				{
					// With refreshCount 15 and a 1000 ms sleep, the relay checks run every 15 passes,
					// about every 15 seconds plus loop time.
					if (++index == refreshCount)
					{
						TurnCandidate c = (TurnCandidate)getLocal();
						if (c.isExpired())
	                                        {
							if (Log2.isDebugEnabled())
	                                                {
								Log2.logError("Refreshing {0} for stream {1}...",
	                                                        new String[]{getLocal().toString(), Integers.toString(getLocal().getIndex())});
	                                                }
	                                                ListenerSet2 handle = new ListenerSet2();
	                                                handle.setOnFailure(new ForwardRefreshFailureHandler(this, this));
	                                                handle.setOnSuccess(new ForwardRefreshSuccessHandler(this, this));
	                                                c.refresh(handle);
	                                        }

						// expiresAt is 0 after start, so the first check always requests a permission.
						// After that, one is requested only within 60 s of expiry.
						if (isExpiring())
	                                        {
							if (Log2.isDebugEnabled())
	                                                {
								Log2.logError("Extending {0} | {1} permission for stream {2}...",
	                                                        new String[]{getLocal().toString(), getRemote().toString(), Integers.toString(getLocal().getIndex())});
	                                                }
	                                                RemoteAddressHandle createPerm = new RemoteAddressHandle(getRemote());
	                                                createPerm.setOnFailure(new ForwardPermissionErrorHandler(this, this));
	                                                createPerm.setOnSuccess(new ForwardPermissionSuccessHandler(this, this));
	                                                c.createPermission(createPerm);
	                                        }

	                                        index = 0;
	                                }
	                        }

				// Resetting after each pass limits stopKeepAlive to a single skipped log line.
				keepAlive = true;
				// stop takes effect only after this sleep, so shutdown can lag by up to one interval.
				TimerThread.sleep(intervalMillis);
				entry.endCycle();
	                }
		}
		catch (Exception ex)
		{
			// A pass that throws ends the loop as stop does, so a relay is still deallocated below
			// and a later stop completes at once.
			synchronized (lock)
			{
				running = false;
			}
		}

		// Runs once the loop ends. Relayed candidates hand the completion to deallocate even when
		// it is null; other candidates invoke it directly.
		Invocation handler = this.completionHandler;
		if (relayed) {
                    TurnCandidate dc = (TurnCandidate)getLocal();
                    dc.deallocate(handler);
                }
		else if (handler != null)
			handler.dispatch();
	}

	/** Suppresses the keep-alive log message for the next iteration. */
	public void stopKeepAlive()
	{
		synchronized (lock)
		{
			keepAlive = false;
                }
	}

	/** Gets if the extension permission is due to expire soon. */
	private boolean isExpiring()
	{
		// True once within 60 s of expiresAt. With expiresAt 1000000, it turns true after 940000.
		long utc = expiresAt - 60000L;
		return now() > utc;
	}

	/** Handles refresh failures. */
	void onRefreshFailure(ErrorEvent value)
	{
		// Same rule as for permission errors: ignored after stop or when the local candidate is
		// disabled.
		if (running)
		{
			if (!getLocal().isDisabled())
			{
				if (Log2.isFatalEnabled())
					Log2.logDebug(StringUtils.format("Could not refresh {0} for stream {1}.",
                                            (Object)getLocal().toString(), (Object)Integers.toString(getLocal().getIndex())), value.getError());
				getLocal().getRefreshHandler().invoke((Object)this);
			}
		}
	}

	/** Handles refresh sucesses. */
	void onRefreshSuccess(EmptyResponse value)
	{
		if (Log2.isDebugEnabled())
                {
			Log2.logError("Refreshed {0} for stream {1}.",
                        new String[]{getLocal().toString(), Integers.toString(getLocal().getIndex())});
                }
	}

	/** Updates the expiration timer. */
	private void updateExpiry()
	{
		expiresAt = now() + 300000L;
	}

	/** (Not for public usage.) */
	public void setLocal(Candidate value)
	{
		this.local = value;
	}

	/** (Not for public usage.) */
	public void setNominated(boolean value)
	{
		this.nominated = value;
	}

	/** (Not for public usage.) */
	public void setPriority(long value)
	{
		this.priority = value;
	}

	/** (Not for public usage.) */
	public void setRemote(Candidate value)
	{
		this.remote = value;
	}

	/** (Not for public usage.) */
	public void setState(CandidatePairState check)
	{
		this.state = check;
	}

	/** (Not for public usage.) */
	public void setValid(boolean value)
	{
		this.valid = value;
	}

	/** (Not for public usage.) */
	public void setChecked(boolean value)
	{
		this.checked = value;
	}

	/** (Not for public usage.) */
	public void setReverse(CandidatePair value)
	{
		this.reverse = value;
	}

	/**
	 * Starts the keep-alive loop on a background thread.
	 */
	public boolean start()
	{
		boolean cheking = true;
                synchronized (lock)
		{
			// Starts nothing if the pair is already running or the local candidate is the default
			// one; both cases return false.
			if (!running && !getLocal().isDefaultCandidate())
                        {
				running = true;
				// Every start resets the timing: 1000 ms per pass, relay checks every 15 passes,
				// and expiresAt 0 so the first permission check fires.
				intervalMillis = 1000;
				keepAlive = true;
				refreshCount = 15;

				expiresAt = 0;
				completionHandler = null;
				task = new TimerThread(new ForwardKeepAliveHandler(this, this));
				task.setIsBackground(true);
				task.start();
			}
			else
				cheking = false;
                }
		return cheking;
	}

	/**
	 * Stops the keep-alive loop; the completion is invoked once the loop
	 * ends, or right away if the loop was not running.
	 */
	public boolean stop(Invocation completion)
	{
            boolean flag = false;

            Object lockRef = this.lock;
            synchronized (lockRef)
            {
                // While running, the completion is stored for the loop to deliver, and true is
                // returned.
                if (running)
                {
                    completionHandler = completion;
                    running = false;
                    return true;
                }
            }
            // When not running, the completion runs at once on the caller's thread, outside the
            // lock, and false is returned.
            if (completion != null)
            {
                completion.dispatch();
            }
            return flag;
	}

	/** Information about the stream, primarily for debugging purposes. */
	@Override
	public String toString()
	{
                String result;
		try {
                    result = StringUtils.format("{0} | {1}", (Object)getLocal().toString(), (Object)getRemote().toString());
                }
                catch (Exception ex)
                {
                    // Fallback if either candidate's toString throws: the raw address and port of
                    // both sides.
                    result = StringUtils.format("{0}:{1} | {2}:{3}",
                        new Object[]{getLocal().getIPAddress(), Integers.toString(getLocal().getPort()), getRemote().getIPAddress(), Integers.toString(getRemote().getPort())});
                }
		return result;
	}

        private Candidate local;

        private boolean nominated;

        private long priority;

        private Candidate remote;

        private CandidatePairState state;

        private boolean valid;

        private boolean checked;

        private CandidatePair reverse;

	/** The local preference kept by the local candidate's sender: a host stream's broker or a TCP or relayed candidate's channel. */
	private int getLocalSenderPreference()
	{
		return (getLocal() instanceof AbstractStream) ? ((AbstractStream)getLocal()).getState().getLocalPreference() : ((CandidateBase)getLocal()).getListener().getLocalPreference();
	}

	private void sendFromLocal(TurnRequest request) throws Exception
	{
		if (getLocal() instanceof AbstractStream)
			((AbstractStream)getLocal()).getState().sendRequest(request);
		else
			((CandidateBase)getLocal()).getListener().sendRequest(request);
	}
}
