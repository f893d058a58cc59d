/*
 * Tracks a key with an expiry time that starts defaultTimeout seconds (300 by default) ahead and
 * can be pushed forward by resetTimeout or setTimeout.
 */
package app.transport;

import app.network.DateUtils;
import java.util.Date;

class Lease
	{
	public static int defaultTimeout = 300;
	
	private String key;
	private Date expiry = new Date();
	
	public String getKey()
		{
		return this.key;
		}

	/**
	 * The comparison is strict, so at the exact expiry tick the lease still counts as live.
	 */
	public boolean isExpired()
		{
		return DateUtils.toTicks(DateUtils.currentDate()) 
				> DateUtils.toTicks(this.expiry);
		}
	
	/**
	 * The result goes negative once the lease has expired, and the int cast truncates, so 2.9
	 * seconds left reads as 2.
	 */
	public int getRemainingSeconds()
		{
		return (int)
				((DateUtils.toTicks(this.expiry) 
				- DateUtils.toTicks(DateUtils.currentDate()))
				/ 10000000L);
		}
	
	private void setKey(String key)
		{
		this.key = key;
		}

	public Lease(String key)
		{
		setKey(key);
		
		resetTimeout();
		}
	
	public void resetTimeout()
		{
		setTimeout(defaultTimeout);
		}
	
	public void setTimeout(int seconds)
		{
		expiry = DateUtils.addSeconds(DateUtils.currentDate(), seconds);
		}
	
	@Override public String toString()
		{
		return getKey();
		}
	}
