/*
 * The AmourModel comes in through the arguments bundle and is read back in onCreate. onCreateView
 * fills the list from the stored messages between the amour and the own user id, marks them read,
 * and subscribes to the ChatManager. onChatMessagesChanged repeats the load and the read mark.
 * onDestroyView ends the subscription. placeCall keeps all of a call attempt's state in locals,
 * and the dialog's dismiss listener is the single cleanup point for every way the attempt ends.
 */
package com.midatix.instamour.fragments.chats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.adapters.chatadapters.ChatConversationAdapter;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.AmourModel;
import com.midatix.instamour.utils.ChatManager;
import com.midatix.instamour.utils.Global;
import com.solberix.callbacks.Callbacks;
import com.solberix.constants.AvChatSignalKeys;
import com.solberix.utils.Logger;

import org.json.JSONObject;

/**
 * The chat with one amour: the stored messages of both sides, a box to send a new one and a button
 * that picks an image to send. The list follows the chat manager's changes; opening it marks the
 * messages read. The toolbar's call item rings the amour: a dialog shows the call until the amour
 * answers, the user cancels it, or CALL_WAIT_MS pass without an answer (then the amour is told
 * there was none).
 */
public class ChatConversationFragment extends Fragment implements View.OnClickListener, ChatManager.ChatChangeListener {
    /**
     * Arguments key for the AmourModel.
     */
    private static final String AMOUR_KEY = "amourKey";
    /**
     * Request code that onActivityResult matches for the image picker.
     */
    private static final int IMAGE_PICK_REQ_CODE = 103;
    public static final long CALL_WAIT_MS = 30000;
    private Context mContext;
    private AmourModel mAmourModel;
    private ChatManager mChatManager;
    private ChatConversationAdapter mChatConversationAdapter;
    private ListView mListView;
    private EditText mEdtMessage;

    /**
     * The model goes through the arguments so a recreated fragment gets it back in onCreate.
     */
    public static ChatConversationFragment newInstance(AmourModel amourModel) {
        ChatConversationFragment chatConversationFragment = new ChatConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AMOUR_KEY, amourModel);
        chatConversationFragment.setArguments(bundle);
        return chatConversationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, kept for dialogs, database calls and broadcasts.
        mContext = getActivity();
        mAmourModel = getArguments().getParcelable(AMOUR_KEY);
        mChatManager = ((ApplicationContext) mContext.getApplicationContext()).getChatManager();
        // Without this, onCreateOptionsMenu is never called and the call item does not show.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat_call_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_call) {
            placeCall(mAmourModel.getUid());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void placeCall(final String userId) {
        // Shared by the request, the cancel and the no-answer signal; both results are only
        // logged.
        final Callbacks callbacks = new Callbacks() {
            @Override
            public void successCallback(JSONObject response) {
                Logger.debug("call signal sent " + response);
            }

            @Override
            public void failCallback(JSONObject response) {
                Logger.debug("call signal error " + response);
            }
        };
        // Bound to the calling thread's looper, so the timeout runs on the thread that opened the
        // call.
        final Handler handler = new Handler();
        // Not cancelable, so only the Cancel button, an answer broadcast or the timeout closes it.
        // The Cancel button sends the cancel signal, and the dialog then dismisses itself.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("Calling " + mAmourModel.getFirst_name() + "...")
                .setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChatManager.cancelAVChatRequest(userId, callbacks);
                    }
                }).create();
        // After 30000 ms the amour gets the no-answer signal, and the dialog closes.
        final Runnable noAnswer = new Runnable() {
            @Override
            public void run() {
                mChatManager.sendNoAnswerCall(userId, null, callbacks);
                dialog.dismiss();
            }
        };
        // Any of the four replies only closes the dialog; the call screen is not opened here.
        final BroadcastReceiver answered = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialog.dismiss();
            }
        };
        // Runs for every ending. It drops the pending timeout so no no-answer is sent after a
        // reply or cancel, and it unregisters the receiver.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeCallbacks(noAnswer);
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(answered);
            }
        });
        IntentFilter filter = new IntentFilter(AvChatSignalKeys.AVCHAT_CALL_ACCEPTED);
        filter.addAction(AvChatSignalKeys.AVCHAT_REJECT_CALL);
        filter.addAction(AvChatSignalKeys.AVCHAT_BUSY_CALL);
        filter.addAction(AvChatSignalKeys.AVCHAT_NO_ANSWER);
        // Registered before the request is sent, so a fast reply is not missed.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(answered, filter);
        mChatManager.sendAVChatRequest(userId, callbacks);
        // The timer starts after the request has gone out.
        handler.postDelayed(noAnswer, CALL_WAIT_MS);
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_conversation_layout, null);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(mAmourModel.getFirst_name());
        mListView = (ListView) view.findViewById(R.id.listView);
        mEdtMessage = (EditText) view.findViewById(R.id.edtMessage);
        view.findViewById(R.id.btnSend).setOnClickListener(this);
        view.findViewById(R.id.btnAttach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickImage = new Intent(Intent.ACTION_PICK);
                pickImage.setType("image/*");
                startActivityForResult(Intent.createChooser(pickImage, "Select Image"), IMAGE_PICK_REQ_CODE);
            }
        });
        // Loaded from the database, not from the manager: the messages between the amour's uid and
        // the own id.
        mChatConversationAdapter = new ChatConversationAdapter(mContext, R.id.listView,
                DatabaseHelper.getChatConversations(mContext, mAmourModel.getUid(), Global.getUserId(mContext)));
        mListView.setAdapter(mChatConversationAdapter);
        // Marking read comes after loading, so the list is built from the stored messages as they
        // were before the mark.
        DatabaseHelper.updateMsgStatus(mContext, mAmourModel.getUid(), Global.getUserId(mContext));
        // Paired with removeSubscriber in onDestroyView.
        mChatManager.addSubsribers(this);
        return view;
    }

    /** The subscription made in onCreateView ends with the view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mChatManager.removeSubscriber(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so an empty or blank-only message sends nothing and leaves the box as typed.
        String strMessage = mEdtMessage.getText().toString().trim();
        if (!strMessage.isEmpty()) {
            mChatManager.sendMessage(mAmourModel.getUid(), strMessage);
            mEdtMessage.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image goes out through the chat manager; a cancelled pick sends nothing.
        if (requestCode == IMAGE_PICK_REQ_CODE && resultCode == Activity.RESULT_OK) {
            // The picked item's URI is turned into a path through the host activity's
            // getRealPathFromURI. This cast requires the host to be MainInteractionActivity.
            String strFilePath = ((MainInteractionActivity) getActivity()).getRealPathFromURI(data.getData());
            mChatManager.sendImage(strFilePath, mAmourModel.getUid());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChatMessagesChanged() {
        // Notifications may come while the fragment is detached; they are ignored then.
        if (isAdded()) {
            mChatConversationAdapter.updateList(DatabaseHelper.getChatConversations(mContext, mAmourModel.getUid(), Global.getUserId(mContext)));
            DatabaseHelper.updateMsgStatus(mContext, mAmourModel.getUid(), Global.getUserId(mContext));
            // Scrolls to the newest message, the last row.
            mListView.setSelection(mChatConversationAdapter.getCount() - 1);
        }
    }
}
