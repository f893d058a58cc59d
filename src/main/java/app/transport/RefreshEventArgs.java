/*
 * Reads and writes Lifetime, Realm, Nonce and Username attributes on a primary StunMessage, and
 * reads the message type and lifetime of an optional secondary message. Getters return -1 or null
 * when an attribute is absent. Setters add a new attribute to the primary message.
 */
package app.transport;

/** 中继控制器 —— 读写会话消息中的 Lifetime / Realm / Nonce / Username 属性。 */
public class RefreshEventArgs
{
	private StunMessage session;
	private StunMessage secondarySession;
	
	public int getLifetime() 
	{
		LifetimeAttribute l = session.getLifetimeAttribute();
		return l == null ? -1 : l.getLifetime();
	}

	public String getRealm()
	{
		Realm realm = session.getRealm();
		return realm == null ? null : realm.getValue();
	}

	public String getNonce()
	{
		Nonce nonce = session.getNonce();
		return nonce == null ? null : nonce.getValue();
	}

	/**
	 * False whenever there is no secondary message. The null test keeps equals from being called
	 * on a missing message type.
	 */
	public boolean isSuccess() 
	{
		boolean ok = false;
		if (secondarySession != null)
		{
			MessageClass messageClass = secondarySession.getMessageType();
			if (messageClass == null)
				ok = messageClass == MessageClass.SuccessResponse;
			else
				ok = messageClass.equals(MessageClass.SuccessResponse);
		}
		return ok;
	}

	public int getSecondaryLifetime() 
	{
		int i = -1;
		if (secondarySession != null)
		{
			LifetimeAttribute l = secondarySession.getLifetimeAttribute();
			if (l != null)
			{
				i = l.getLifetime();
			}
		}
		return i;
	}

	public String getUsername()
	{
		UsernameAttribute username = session.getUsernameAttribute();
		return username == null ? null : username.getValue();
	}
	
	RefreshEventArgs(StunMessage session, StunMessage secondarySession) 
	{
		this.session = session;
		this.secondarySession = secondarySession;
	}

	/**
	 * Single-message form: isSuccess then returns false and getSecondaryLifetime returns -1.
	 */
	RefreshEventArgs(StunMessage session) 
	{
		this(session, null);
	}

	/**
	 * A negative lifetime passes a null LifetimeAttribute. The cast selects the LifetimeAttribute
	 * overload of addAttribute.
	 */
	public void setLifetime(int lifetime)
	{
		if (lifetime >= 0)
		{
			session.addAttribute(new LifetimeAttribute(lifetime));
		}
		else
			session.addAttribute((LifetimeAttribute)null);
	}

	public void setRealm(String s)
		throws Exception
	{
		session.addAttribute(new Realm(s));
	}

	public void setNonce(String s)
		throws Exception
	{
		session.addAttribute(new Nonce(s));
	}

	public void setUsername(String s)
		throws Exception
	{
		session.addAttribute(new UsernameAttribute(s));
	}
}
