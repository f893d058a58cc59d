package app.transfer.result;

import app.network.Uuid;
import app.network.TrackedModel;

import java.util.HashMap;

/**
 * Setters mark the entry dirty, but the constructor assigns fields directly, so a new entry is not
 * dirty.
 */
public class ChatUserClient extends TrackedModel {
    private Uuid owner;
    private HashMap attributes;

    //{region Accessors}
    public HashMap getAttributes() {
        return attributes;
    }

    public Uuid getOwner(){
        return owner;
    }
   //{endregion}

    //{region Mutators}
    public void setAttributes(HashMap attributes) {
        // Marked dirty before assignment. The given map is kept by reference.
        super.setModified(true);
        this.attributes = attributes;
    }

    public void setOwner(Uuid owner) {
        super.setModified(true);
        this.owner = owner;
    }
    //{endregion}

    //{region Constructor}
    public ChatUserClient(Uuid owner, HashMap attributes){
        this.owner = owner;
        this.attributes = attributes;
    }
    //{endregion}

}
