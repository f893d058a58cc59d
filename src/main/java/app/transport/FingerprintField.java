package app.transport;

import java.util.ArrayList;

public class FingerprintField extends SdpAttribute
{
    public String getFingerprint() {
        return this.fingerprint;
    }
    
    private String fingerprint;


    public String getHashFunction() {
        return this.hashFunction;
    }
    
    private String hashFunction;

    @Override
    String toValueString()
    {
        // Create a string builder to which to append each word.
        StringBuilder string = new StringBuilder();

        // Append the hash function.
        app.network.TextUtil.append(string, this.getHashFunction());

        // Append a space separator.
        app.network.TextUtil.append(string, " ");

        // Append the fingerprint to the string.
        app.network.TextUtil.append(string, this.getFingerprint());

        // Return the string as a string.
        return string.toString();
    }

    
    public FingerprintField(String hashFunction, String fingerprint)
    {
        this.setHashFunction(hashFunction);

        // Look for colon separators in the fingerprint.
        int index = app.network.StringUtils.indexOf(fingerprint, ":");

        // When the fingerprint has no colons, separate it into colon-joined pairs.
        if (index < 0)
        {
            // Create a list for the pairs.
            ArrayList pairs = new ArrayList();

            // Iterate the length of the string, in pairs of two characters.
            for (int i = 0; i < app.network.StringUtils.length(fingerprint); i += 2)

                // Add the current pair to the set of pairs.
                pairs.add(app.network.StringUtils.substring(fingerprint, i, 2));

            // Assign the fingerprint by joining the pairs with a colon character separator.
            fingerprint = app.network.StringUtils.join(":", (String[])pairs.toArray(new String[0]));
        }

        this.setFingerprint(app.network.StringUtils.unescape(fingerprint));
    }


    public static FingerprintField parse(String attributeValue)
    {
        // Locate the space that follows the hash function.
        int index = app.network.StringUtils.indexOf(attributeValue, " ");

        // Extract the hash function.
        String hashFunction = app.network.StringUtils.substring(attributeValue, 0, index);

        // Take the rest of the value as the fingerprint.
        String fingerprint = attributeValue.substring(index + 1);

        FingerprintField fingerprintField = new FingerprintField();

        fingerprintField.setHashFunction(hashFunction);

        fingerprintField.setFingerprint(fingerprint);

        // Return the fingerprint field.
        return fingerprintField;
    }


    private FingerprintField() { }


    private void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }


    private void setHashFunction(String hashFunction) {
        this.hashFunction = hashFunction;
    }
}
