package app.transport;

import java.util.ArrayList;

public class SessionInfo extends SdpAttribute
{
    public String getInfo() {
        return this.info;
    }
    
    private String info;


    public String getUnits() {
        return this.units;
    }
    
    private String units;

    @Override
    String toValueString()
    {
        // Create a string builder to which to append each word.
        StringBuilder string = new StringBuilder();

        // Append the units.
        app.network.TextUtil.append(string, this.getUnits());

        // Append a space separator.
        app.network.TextUtil.append(string, " ");

        // Append the info to the string.
        app.network.TextUtil.append(string, this.getInfo());

        // Return the string as a string.
        return string.toString();
    }

    
    public SessionInfo(String units, String info)
    {
        this.setUnits(units);

        // Look for colon separators in the information.
        int index = app.network.StringUtils.indexOf(info, ":");

        // When the information has no colons, separate it into colon-joined pairs.
        if (index < 0)
        {
            // Create a list for the pairs.
            ArrayList pairs = new ArrayList();

            // Iterate the length of the string, in pairs of two characters.
            for (int i = 0; i < app.network.StringUtils.length(info); i += 2)

                // Add the current pair to the set of pairs.
                pairs.add(app.network.StringUtils.substring(info, i, 2));

            // Assign the information by joining the pairs with a colon character separator.
            info = app.network.StringUtils.join(":", (String[])pairs.toArray(new String[0]));
        }

        this.setInfo(app.network.StringUtils.unescape(info));
    }


    public static SessionInfo parse(String attributeValue)
    {
        // Locate the space that follows the units.
        int index = app.network.StringUtils.indexOf(attributeValue, " ");

        // Extract the units value.
        String units = app.network.StringUtils.substring(attributeValue, 0, index);

        // Take the rest of the value as the info.
        String info = attributeValue.substring(index + 1);

        SessionInfo sessionInfo = new SessionInfo();

        sessionInfo.setUnits(units);

        sessionInfo.setInfo(info);

        // Return the information field.
        return sessionInfo;
    }


    private SessionInfo() { }


    private void setInfo(String info) {
        this.info = info;
    }


    private void setUnits(String units) {
        this.units = units;
    }
}
