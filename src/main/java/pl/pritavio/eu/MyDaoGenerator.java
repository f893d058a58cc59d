/*
 * Builds a greenDAO schema with two entities, a chat-message table and a per-user type table, then
 * generates entity and DAO sources from it into the directory given as the first argument; both
 * entities must be added before generation runs.
 */
package pl.pritavio.eu;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class MyDaoGenerator
{
    public static void main(String args[]) throws Exception
    {
        // Version 1 is the schema version, and the string is the Java package the generated
        // classes go into.
        Schema schema = new Schema(1, "com.midatix.instamour.cometchat");

        generateChatHistoryTable(schema);
        generateAmourHistoryTable(schema);

        // Needs at least one argument; with none, args[0] throws ArrayIndexOutOfBoundsException
        // before anything is written.
        new DaoGenerator().generateAll(schema, args[0]);
    }

    private static void generateChatHistoryTable(Schema schema)
    {
        Entity chatHistory = schema.addEntity("ChatHistory");
        chatHistory.addIdProperty().primaryKey().autoincrement();
        chatHistory.addStringProperty("from");
        chatHistory.addStringProperty("message");
        chatHistory.addStringProperty("messageType");
        chatHistory.addIntProperty("to");
        chatHistory.addIntProperty("self");
        chatHistory.addStringProperty("old");
        chatHistory.addLongProperty("sent");
        chatHistory.addStringProperty("last_updated_at");
        chatHistory.addBooleanProperty("msg_read");
        chatHistory.addStringProperty("comet_chat_msg_id");
        chatHistory.addBooleanProperty("loading");

    }

    private static void generateAmourHistoryTable(Schema schema) {
        Entity chatHistory = schema.addEntity("AmourDetails");
        chatHistory.addIdProperty().primaryKey().autoincrement();
        chatHistory.addStringProperty("otherUserId");
        chatHistory.addIntProperty("amourType");
    }
}
