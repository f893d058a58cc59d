package app.transport;

public class CharacterSetAttribute extends SdpAttribute
{
    public static CharacterSetAttribute of(String characterSet) throws Exception
    {
        // Create a new character set attribute.
        CharacterSetAttribute attribute = new CharacterSetAttribute(characterSet);

        // Return the character set attribute.
        return attribute;
    }


    public String getCharacterSet() {
        return this.characterSet;
    }
    
    private String characterSet;

    @Override
    String toValueString() {
        // Return a string that represents the attribute value.
        return this.getCharacterSet();
    }

    
    public CharacterSetAttribute(String characterSet) throws Exception
    {
        if (characterSet == null)
            throw new Exception("characterSet cannot be null.");

        this.setCharacterSet(characterSet);
    }


    private void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }
}
