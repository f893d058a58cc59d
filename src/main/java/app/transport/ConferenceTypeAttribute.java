package app.transport;

public class ConferenceTypeAttribute extends SdpAttribute
{
    public static ConferenceTypeAttribute of(String conferenceType) throws Exception
    {
        // Create a new conference type attribute.
        ConferenceTypeAttribute attribute = new ConferenceTypeAttribute(conferenceType);

        // Return the conference type attribute.
        return attribute;
    }


    public String getConferenceType() {
        return this.conferenceType;
    }
    
    private String conferenceType;

    @Override
    String toValueString() {
        // Return a string that represents the attribute value.
        return this.getConferenceType();
    }

    
    public ConferenceTypeAttribute(String conferenceType) throws Exception
    {
        if (conferenceType == null)
            throw new Exception("conferenceType cannot be null.");

        this.setConferenceType(conferenceType);
    }


    private void setConferenceType(String conferenceType) {
        this.conferenceType = conferenceType;
    }
}
