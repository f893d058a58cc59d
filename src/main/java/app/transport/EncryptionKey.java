package app.transport;

import java.net.URI;

public abstract class EncryptionKey
{
    protected EncryptionKey() { }
    
    abstract String toKeyString();

    @Override
    public String toString() {
        return app.network.StringUtils.format("", this.toKeyString());
    }


    public static EncryptionKey parse(String keyValue) throws Exception
    {
        // Create a variable to store the method as a string.
        String keyMethod;

        // Create a variable to store the optional encoded key or URI as a string.
        String encodedKey;

        EncryptionKey encryptionKey = null;

        // Extract the substring following the tag and equals sign.
        String substring = keyValue.substring(2);

        // Determine the location of the method separator character.
        int index = app.network.StringUtils.indexOf(substring, ":");

        // Determine whether a method separator was found.
        // This condition is true when the string does not have a separator (the value is -1).
        if (index == -1)
        {
            // The key method is the whole string.
            keyMethod = substring;

            // The optional encoded key or URI is null.
            encodedKey = null;
        }

        else
        {
            // Assign the method using the beginning characters of the string
            // truncated immediately before the method separator character.
            keyMethod = app.network.StringUtils.substring(substring, 0, index);

            // Assign the encoded key or URI to the value after the method separator character,
            // starting at the index immediately after the key method.
            encodedKey = substring.substring(index + 1);
        }

        if (keyMethod.equals("clear"))
            encryptionKey = new ClearEncryptionKey(encodedKey);

        else if (keyMethod.equals("base64"))
            encryptionKey = new Base64EncryptionKey(encodedKey);

        else if (keyMethod.equals("uri"))
        {
            try {
                encryptionKey = new UriField(new URI(encodedKey));
            }

            catch (Exception e) { }
        }

        else if (keyMethod.equals("prompt"))
            encryptionKey = new PromptKey();

        // Return the encryption key.
        return encryptionKey;
    }
}
