/*
 * Builds and checks an HMAC-SHA1 STUN attribute: an instance built from content encodes the HMAC
 * of that content under a key supplied at encode time, while one from create holds an expected
 * HMAC and key for verifying bytes.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;

class MessageIntegrity extends StunAttribute
{
    // Instance variables
    private byte[] key;
    private byte[] expectedHmac;
    private byte[] content;

    // Methods
    public static MessageIntegrity create(final byte[] expectedHmac, final byte[] key)
    {
        final MessageIntegrity messageIntegrity2 = new MessageIntegrity();
        messageIntegrity2.expectedHmac = expectedHmac;
        messageIntegrity2.key = key;
        return messageIntegrity2;
    }

    byte[] encodeWithKey(final byte[] key) throws Exception
    {
        if (key == null)
        {
            throw new Exception("messageBytes cannot be null.");
        }

        // The key is only held while encoding.
        this.key = key;
        final byte[] bytes = super.encode();
        this.key = null;
        return bytes;
    }

    @Override
    byte[] encodeBody()
    {
        return CryptoUtils.hmacSha1(this.content, this.key);
    }

    /**
     * Returns false whenever expectedHmac is null, as on instances built from content.
     */
    public boolean verify(final byte[] array)
    {
        return this.expectedHmac != null
               && ByteArrays.arrayEquals(this.expectedHmac, CryptoUtils.hmacSha1(array, this.key));
    }

    private MessageIntegrity()
    {
    }

    public MessageIntegrity(final byte[] content)
    {
        this();
        this.content = content;
    }
}
