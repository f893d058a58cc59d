package app.transport;

public class ClearEncryptionKey extends EncryptionKey
{
    public String getKey() {
        return this.key;
    }
    
    private String key;

    @Override
    String toKeyString() {
        // Create a string builder to which to append each word.
        StringBuilder string = new StringBuilder();

        // Append the key method.
        app.network.TextUtil.append(string, "clear:");

        // Append the key.
        app.network.TextUtil.append(string, this.getKey());

        // Return the string as a string.
        return string.toString();
    }

    
    public ClearEncryptionKey(String key) throws Exception
    {
        if (key == null)
            throw new Exception("encryptionKey cannot be null.");

        this.setKey(key);
    }


    private void setKey(String key) {
        this.key = key;
    }
}
