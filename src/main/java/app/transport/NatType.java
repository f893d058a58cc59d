package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum NatType
{
    /// <summary>
    /// Full cone NAT
    /// </summary>
    FullCone(1),
    /// <summary>
    /// TransportAddress restricted cone NAT
    /// </summary>
    AddressRestrictedCone(2),
    /// <summary>
    /// Port restricted cone NAT
    /// </summary>
    PortRestrictedCone(3),
    /// <summary>
    /// Symmetric NAT
    /// </summary>
    Symmetric(4);
    
    private final int value;
    
    /**
     * Filled in the static block, which runs after all constants exist, so every value from 1 to 4
     * is present.
     */
    private static final Map byValue = new HashMap();
    static {
      for (NatType enumImpl : EnumSet.allOf(NatType.class)) {
        byValue.put(enumImpl.getValue(), enumImpl);
      }
    }
    
    NatType(int value)
    {
        this.value = value;
    }
    
    public int getValue()
    {
        return this.value;
    }
    
    /**
     * Maps a numeric code back to its constant, e.g. 3 gives PortRestrictedCone. Any other value
     * returns null.
     */
    public static NatType fromValue(int value)
    {
        return (NatType)byValue.get(value);
    }
}
