/*
 * Error for a stale nonce that carries the new Nonce and Realm attributes. Each constructor
 * delegates to the three-argument one, leaving any omitted value null.
 */
package app.transport;

class StaleNonceException extends StunErrorBase
{
    // Instance variables
    private static final long serialVersionUID = 1L;
    private Nonce nonce;
    private Realm realm;

    // Full property accessors
    public Nonce getNonce()
    {
        return this.nonce;
    }

    public Realm getRealm()
    {
        return this.realm;
    }

    /**
     * The setters are private, so the nonce and realm cannot change after construction.
     */
    private void setNonce(final Nonce nonce)
    {
        this.nonce = nonce;
    }

    private void setRealm(final Realm realm)
    {
        this.realm = realm;
    }

    // Methods
    public StaleNonceException(final Nonce nonce, final Realm realm)
    {
        this(null, nonce, realm);
    }

    public StaleNonceException(final String s, final Nonce nonce, final Realm realm)
    {
        super(s);
        this.setNonce(nonce);
        this.setRealm(realm);
    }

    public StaleNonceException()
    {
        this(null, null, null);
    }

    /**
     * The single string is the error message, not a name.
     */
    public StaleNonceException(final String name)
    {
        this(name, null, null);
    }
}
