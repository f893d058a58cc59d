/*
 * Holds a flag, a HashMap and an array of CallbackHolder items as independent plain fields with no
 * checks; nothing here ties them together, and they start as false, null and null.
 */
package app.messaging;

import java.util.HashMap;

class TransferHeaders
{
    private boolean flag;
    
    private HashMap map;
    
    private app.messaging.CallbackHolder[] items;
    
    public boolean isFlag()
    {
        return this.flag;
    }
    
    public HashMap getMap()
    {
        return this.map;
    }
    
    public app.messaging.CallbackHolder[] getItems()
    {
        return this.items;
    }
    
    /** Creates a new {@link #TransferHeaders()} instance. */
    public TransferHeaders()
    {
    }
    
    public void setFlag(boolean value)
    {
        this.flag = value;
    }
    
    public void setMap(HashMap value)
    {
        this.map = value;
    }
    
    public void setItems(app.messaging.CallbackHolder[] value)
    {
        this.items = value;
    }
}
