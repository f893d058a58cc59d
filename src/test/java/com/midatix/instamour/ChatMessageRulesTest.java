/*
 * Feeds ChatManager.onMessageReceived hand-built message JSON and checks what lands in the
 * ChatHistory table and how many times subscribers are told. The app's own id is set to "1" first,
 * so messages from "1" count as its own. The test covers duplicate ids, echoes of its own
 * messages, well-formed image attachments and a malformed one.
 */
package com.midatix.instamour;

import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.cometchat.ChatHistory;
import com.midatix.instamour.cometchat.ChatHistoryDao;
import com.midatix.instamour.utils.ChatManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** What ChatManager stores of the messages the chat SDK hands it. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageRulesTest {

    private static JSONObject message(String id, String from, String text) throws Exception {
        // Each message is from someone else, is not an old one, and has the fixed send time
        // 1700000000 that the test checks later.
        return new JSONObject().put("id", id).put("from", from).put("message", text).put("self", 0).put("old", "0").put("sent", 1700000000);
    }

    @Test
    public void duplicatesAndOwnMessagesAreSkippedAndAttachmentsTyped() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        app.addStringSharedPreference(app.getString(R.string.user_id), "1");
        ChatManager chatManager = app.getChatManager();
        // A one-element array, because the subscriber lambda cannot change a local int.
        final int[] changes = {0};
        chatManager.addSubsribers(() -> changes[0]++);

        chatManager.onMessageReceived(message("7", "2", "Hi"));
        // The same id "7" a second time must not be stored again.
        chatManager.onMessageReceived(message("7", "2", "Hi"));
        chatManager.onMessageReceived(message("8", "1", "my own, echoed back"));
        chatManager.onMessageReceived(message("9", "2", "INSChatImageAttachmentPrefix|||5|||f5.jpg|||f5.jpg"));
        // The attachment prefix without the |||-separated parts is stored as ordinary text.
        chatManager.onMessageReceived(message("10", "2", "INSChatImageAttachmentPrefix without parts"));

        ChatHistoryDao dao = app.getmDaoSession().getChatHistoryDao();
        List<ChatHistory> stored = dao.queryBuilder().orderAsc(ChatHistoryDao.Properties.Id).list();
        // Three of the five calls are stored, and subscribers hear of exactly those three.
        assertEquals(3, stored.size());
        assertEquals(3, changes[0]);
        assertEquals("7", stored.get(0).getComet_chat_msg_id());
        assertEquals(ChatManager.NORMAL_TEXT_MSG, stored.get(0).getMessageType());
        // The recipient stored is the app's own id, set above as "1".
        assertEquals(Integer.valueOf(1), stored.get(0).getTo());
        assertEquals(Long.valueOf(1700000000), stored.get(0).getSent());
        assertEquals(ChatManager.IMAGE_TYPE_MSG, stored.get(1).getMessageType());
        assertEquals(ChatManager.NORMAL_TEXT_MSG, stored.get(2).getMessageType());
    }
}
