package com.midatix.instamour;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.cometchat.ChatHistory;
import com.midatix.instamour.fragments.chats.ChatConversationFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.AmourModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A chat message that arrives is stored once, however often it is delivered, and shows in the
 * conversation with its sender, beside the messages sent from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationTest {

    @Test
    public void receivedAndSentMessagesShowInConversation() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        app.addStringSharedPreference(app.getString(R.string.user_id), "7");
        SignUpLoginActivity activity = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        AmourModel amour = new Gson().fromJson("{\"uid\":\"9\",\"first_name\":\"Cy\"}", AmourModel.class);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, ChatConversationFragment.newInstance(amour)).commit();
        ShadowLooper.idleMainLooper();

        JSONObject message = new JSONObject("{\"from\":\"9\",\"message\":\"hi\",\"self\":0,\"old\":\"0\",\"sent\":1700000000,\"id\":\"m1\"}");
        app.getChatManager().onMessageReceived(message);
        app.getChatManager().onMessageReceived(message);
        ((EditText) activity.findViewById(R.id.edtMessage)).setText("hello Cy");
        activity.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        ListView listView = (ListView) activity.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("hi", ((ChatHistory) listView.getAdapter().getItem(0)).getMessage());
        assertEquals("hello Cy", ((ChatHistory) listView.getAdapter().getItem(1)).getMessage());
        assertEquals(Boolean.TRUE, ((ChatHistory) listView.getAdapter().getItem(0)).getMsg_read());
    }
}
