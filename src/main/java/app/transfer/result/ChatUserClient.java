/*
 * Holds one client entry of a chat user: its Uuid and a map of bound records, with setters that
 * mark the model as modified through TrackedModel.
 */
package app.transfer.result;

import app.network.Uuid;
import app.network.TrackedModel;

import java.util.HashMap;

public class ChatUserClient extends TrackedModel {
    private Uuid clientId;
    private HashMap boundRecords;

    //{region Accessors}
    public HashMap getBoundRecords() {
        return boundRecords;
    }

    public Uuid getClientId(){
        return clientId;
    }
   //{endregion}

    //{region Mutators}
    public void setBoundRecords(HashMap boundRecords) {
        super.setModified(true);
        this.boundRecords = boundRecords;
    }

    public void setClientId(Uuid clientId) {
        super.setModified(true);
        this.clientId = clientId;
    }
    //{endregion}

    //{region Constructor}
    public ChatUserClient(Uuid clientId, HashMap boundRecords){
        // The constructor assigns fields directly instead of through the setters, so creating an
        // entry does not call setModified.
        this.clientId = clientId;
        this.boundRecords = boundRecords;
    }
    //{endregion}

}
