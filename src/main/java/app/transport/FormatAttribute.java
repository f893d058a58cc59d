package app.transport;

public class FormatAttribute extends SdpAttribute
{
    public String getFormat() {
        return this.format;
    }
    
    private String format;


    public String getParameters() {
        return this.parameters;
    }
    
    private String parameters;


    public static FormatAttribute parse(String cryptoAttributeValue)
    {
        // Locate the space that follows the format.
        int index = app.network.StringUtils.indexOf(cryptoAttributeValue, " ");

        // Extract the format value.
        String format = app.network.StringUtils.substring(cryptoAttributeValue, 0, index);

        // Take the rest of the value as the parameters.
        String parameters = cryptoAttributeValue.substring(index + 1);

        FormatAttribute formatAttribute = new FormatAttribute();

        formatAttribute.setFormat(format);

        formatAttribute.setParameters(parameters);

        // Return the format attribute.
        return formatAttribute;
    }

    @Override
    String toValueString()
    {
        // Create a string builder to which to append each word.
        StringBuilder string = new StringBuilder();

        // Append the format.
        app.network.TextUtil.append(string, this.getFormat());

        // Append a space separator.
        app.network.TextUtil.append(string, " ");

        // Append the parameters.
        app.network.TextUtil.append(string, this.getParameters());

        // Return the string as a string.
        return string.toString();
    }


    public FormatAttribute(String format, String formatSpecificParameters) throws Exception
    {
        if (format == null)
            throw new Exception("format cannot be null.");

        if (formatSpecificParameters == null)
            throw new Exception("formatSpecificParameters cannot be null.");

        this.setFormat(format);

        this.setParameters(formatSpecificParameters);
    }


    private FormatAttribute() { }


    private void setFormat(String format) {
        this.format = format;
    }


    private void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
