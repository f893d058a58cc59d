package app.transfer.result;

import app.network.IntParser;
import app.network.MapUtil;
import app.network.Options;
import app.network.TrackedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Setters mark the group dirty. The constructor uses setters for userId and userNickname, so any new
 * group starts dirty.
 */
public class ChatUser extends TrackedModel {
    /**
     * This default is replaced by whatever the constructor receives, including null.
     */
    private Options clientId = new Options();
    private HashMap boundRecords;
    /**
     * Stays null until setClients or buildClients runs.
     */
    private ChatUserClient[] clients;
    private String userNickname;
    private String userId;

    //{region Accessors}
    public HashMap getBoundRecords() {
        return boundRecords;
    }

    public Options getClientId() {
        return clientId;
    }

    public ChatUserClient[] getClients() {
        return clients;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }
    //{endregion}

    //{region Mutators}
    public void setBoundRecords(HashMap boundRecords) {
        super.setModified(true);
        this.boundRecords = boundRecords;
    }

    public void setClientId(Options clientId) {
        super.setModified(true);
        this.clientId = clientId;
    }

    public void setClients(ChatUserClient[] clients) {
        super.setModified(true);
        this.clients = clients;
    }

    public void setUserId(String userId) {
        super.setModified(true);
        this.userId = userId;
    }

    public void setUserNickname(String userNickname) {
        super.setModified(true);
        this.userNickname = userNickname;
    }
    //{endregion}

    //{region Api}
    // Builds one entry per key of the given map.
    void buildClients(HashMap content) {
        ArrayList elements = new ArrayList();

        // Entry order follows the key set's iteration order.
        for (String key : (Set<String>) MapUtil.keySet(content)) {
            elements.add(new ChatUserClient(IntParser.toOwner(key), (HashMap) MapUtil.asMap(content).get(key)));
        }

        setClients((ChatUserClient[]) elements.toArray(new ChatUserClient[0]));
    }
    //{endregion}

    //{region Constructor}
    public ChatUser(String userId, String userNickname, Options clientId, HashMap boundRecords) {
        setUserId(userId);
        setUserNickname(userNickname);
        this.clientId = clientId;
        this.boundRecords = boundRecords;
    }
    //{endregion}
}
