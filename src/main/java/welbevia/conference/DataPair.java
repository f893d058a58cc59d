package welbevia.conference;

import java.util.HashMap;

/**
 * A remote client's id and its bound records, handed to the offer filter and the message callback.
 */
public class DataPair {
    private String clientId;
    private HashMap data;

    public DataPair(String clientId, HashMap data) {
        this.clientId = clientId;
        this.data = data;
    }

    public String getClientId() {
        return this.clientId;
    }

    public HashMap getData() {
        return this.data;
    }
}
