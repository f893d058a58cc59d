package app.transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MediaCrypto extends SdpAttribute
{
    public String getSuite() {
        return this.suite;
    }
    
    private String suite;


    public byte[] getSuiteKey() throws Exception
    {
        String suite = this.getSuite();

        byte[] suiteKey = null;

        // Verify the crypto attribute specifies a recognized crypto suite.
        if ((suite == null ? suite == SuiteNames.recognizedSuite() : suite.equals(SuiteNames.recognizedSuite()))
            || (suite == null ? suite == SuiteNames.otherRecognizedSuite() : suite.equals(SuiteNames.otherRecognizedSuite())))
        {
            // Determine the key and salt of the crypto attribute using the security descriptor parameters,
            // which hold the key and salt base64 encoded.
            String base64 = (String)app.network.MapUtil.asMap(this.getParameters()).get(InlineKeyMethod.inline());

            // Decode the key and salt to a byte array.
            byte[] keyAndSalt = app.network.Base64.decode(base64);

            // Determine the length of the key and salt.
            int keyAndSaltLength = app.network.ByteArrays.length(keyAndSalt);

            // Verify the algorithm supports the length of the cryptographic key.
            if (keyAndSaltLength != 30)
                throw new Exception("Unexpected key/salt length.");

            // Extract the key from the key and salt added to the security descriptor.
            byte[] key = app.network.ByteArrays2.subArray(keyAndSalt, 0, 16);

            // Assign the key.
            suiteKey = key;
        }

        else
            throw new Exception(app.network.StringUtils.format("Unrecognized crypto-suite: {0}.", (Object)this.getSuite()));

        return suiteKey;
    }


    public byte[] getSaltKey() throws Exception
    {
        String suite = this.getSuite();

        byte[] saltKey = null;

        // Verify the crypto attribute specifies a recognized crypto suite.
        if ((suite == null ? suite == SuiteNames.recognizedSuite() : suite.equals(SuiteNames.recognizedSuite()))
            || (suite == null ? suite == SuiteNames.otherRecognizedSuite() : suite.equals(SuiteNames.otherRecognizedSuite())))
        {
            // Determine the key and salt of the crypto attribute using the security descriptor parameters,
            // which hold the key and salt base64 encoded.
            String base64 = (String)app.network.MapUtil.asMap(this.getParameters()).get(InlineKeyMethod.inline());

            // Decode the key and salt to a byte array.
            byte[] keyAndSalt = app.network.Base64.decode(base64);

            // Determine the length of the key and salt.
            int keyAndSaltLength = app.network.ByteArrays.length(keyAndSalt);

            // Verify the algorithm supports the length of the cryptographic key.
            if (keyAndSaltLength != 30)
                throw new Exception("Unexpected key/salt length.");

            // Extract the salt from the key and salt added to the security descriptor.
            byte[] salt = app.network.ByteArrays2.subArray(keyAndSalt, 16, 14);

            // Assign the salt.
            saltKey = salt;
        }

        else
            throw new Exception(app.network.StringUtils.format("Unrecognized crypto-suite: {0}.", (Object)this.getSuite()));

        return saltKey;
    }


    public HashMap getParameters() {
        return this.parameters;
    }
    
    private HashMap parameters;


    public ArrayList getCandidates() {
        return this.candidates;
    }
    
    private ArrayList candidates;


    public int getPort() {
        return this.port;
    }
    
    private int port;

    @Override
    String toValueString()
    {
        // Create a string builder to which to append each word.
        StringBuilder string = new StringBuilder();

        // Append the port.
        app.network.TextUtil.append(string, app.network.Integers.toText(this.getPort()));

        // Append a space separator.
        app.network.TextUtil.append(string, " ");

        // Append the suite.
        app.network.TextUtil.append(string, this.getSuite());

        // Append each parameter as name:value.
        for (String key : (Set<String>)app.network.MapUtil.keySet(this.getParameters()))
        {
            // Append a space separator.
            app.network.TextUtil.append(string, " ");

            // Append the key.
            app.network.TextUtil.append(string, key);

            // Append a colon separator.
            app.network.TextUtil.append(string, ":");

            // Append the value.
            app.network.TextUtil.append(string, (String)app.network.MapUtil.asMap(this.getParameters()).get(key));
        }

        // Append each candidate.
        for (String candidate : (ArrayList<String>)this.getCandidates())
        {
            // Append a space separator.
            app.network.TextUtil.append(string, " ");

            // Append the candidate.
            app.network.TextUtil.append(string, candidate);
        }

        // Return the string as a string.
        return string.toString();
    }

    
    public MediaCrypto(int port, String suite)
    {
        this.setPort(port);

        this.setSuite(suite);

        this.setParameters(new HashMap());

        this.setCandidates(new ArrayList());
    }


    public static MediaCrypto parse(String cryptoAttributeValue)
    {
        // Locate the space that follows the leading number.
        int index = app.network.StringUtils.indexOf(cryptoAttributeValue, " ");

        // Parse the leading number.
        int port = app.network.IntParser.parse(app.network.StringUtils.substring(cryptoAttributeValue, 0, index));

        // Take the rest of the value after the leading number.
        String crypto = cryptoAttributeValue.substring(index + 1);

        // Locate the space that follows the suite.
        index = app.network.StringUtils.indexOf(crypto, " ");

        // Extract the suite.
        String suite = app.network.StringUtils.substring(crypto, 0, index);

        // Take the rest of the value after the suite.
        String parameters = crypto.substring(index + 1);

        HashMap cryptoParameters = new HashMap();

        ArrayList cryptoCandidates = new ArrayList();

        // Locate the space that separates the parameters from the candidates.
        index = app.network.StringUtils.indexOf(parameters, " ");

        // When there are no candidates, the whole rest holds the parameters.
        if (index == -1)
        {
            String[] parameterStrings = app.network.StringUtils.split(parameters, new char[] { });

            // Add each name:value pair to the parameters.
            for (String parameter : parameterStrings)
            {
                // Split the parameter into its name and value.
                String[] values = app.network.StringUtils.split(parameter, new char[] { ':' });

                // Determine the number of values in the words array.
                int length = app.network.ByteArrays.length(values);

                // Only a name and a value make a parameter.
                if (length == 2)

                    // Add the parameter.
                    app.network.MapUtil.asMap(cryptoParameters).put(values[0], values[1]);
            }
        }

        // The parameters are followed by candidates.
        else
        {
            // Split the part before the space into the parameters.
            String[] parameterStrings = app.network.StringUtils.split(app.network.StringUtils.substring(parameters, 0, index), new char[] { });

            // Add each name:value pair to the parameters.
            for (String parameter : parameterStrings)
            {
                // Split the parameter into its name and value.
                String[] values = app.network.StringUtils.split(parameter, new char[] { ':' });

                // Determine the number of values in the words array.
                int length = app.network.ByteArrays.length(values);

                // Only a name and a value make a parameter.
                if (length == 2)

                    // Add the parameter.
                    app.network.MapUtil.asMap(cryptoParameters).put(values[0], values[1]);
            }

            // Take the part after the space.
            String candidatesString = parameters.substring(index + 1);

            // Split it into the candidates.
            String[] candidatesStrings = app.network.StringUtils.split(candidatesString, new char[] { });

            for (String candidate : candidatesStrings)
                cryptoCandidates.add(candidate);
        }

        MediaCrypto mediaCrypto = new MediaCrypto();

        mediaCrypto.setPort(port);

        mediaCrypto.setSuite(suite);

        mediaCrypto.setParameters(cryptoParameters);

        mediaCrypto.setCandidates(cryptoCandidates);

        // Return the security descriptor.
        return mediaCrypto;
    }


    private MediaCrypto() { }


    private void setSuite(String suite) {
        this.suite = suite;
    }


    private void setParameters(HashMap parameters) {
        this.parameters = parameters;
    }


    public MediaCrypto withKeyAndSalt(byte[] key, byte[] salt)
    {
        // Create an array for the key and salt.
        byte[] keyAndSalt = new byte[app.network.ByteArrays.length(key) + app.network.ByteArrays.length(salt)];

        // Add the key to the array.
        int index = 0;
        while (index < app.network.ByteArrays.length(key))
        {
            keyAndSalt[index] = key[index];

            index++;
        }

        // Add the salt to the array, after having added the key.
        index = 0;
        while (index < app.network.ByteArrays.length(salt))
        {
            keyAndSalt[app.network.ByteArrays.length(key) + index] = salt[index];

            index++;
        }

        // Base-64 encode the array.
        String base64KeyAndSalt = app.network.Base64.encode(keyAndSalt);

        // Set the key and salt.
        app.network.MapUtil.asMap(this.getParameters()).put(InlineKeyMethod.inline(), base64KeyAndSalt);

        // Return the media descriptor.
        return this;
    }


    private void setCandidates(ArrayList candidates) {
        this.candidates = candidates;
    }


    public void setPort(int port) {
        this.port = port;
    }
}
