package com.midatix.instamour.fragments.chats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

/**
 * The chat with one amour: the stored messages of both sides, a box to send a new one and a button
 * that picks an image to send. The list follows the chat manager's changes; opening it marks the
 * messages read.
 */
public class ChatConversationFragment extends Fragment implements View.OnClickListener, ChatManager.ChatChangeListener {
    private static final String AMOUR_KEY = "amourKey";
    private static final int IMAGE_PICK_REQ_CODE = 103;
    private Context mContext;
    private AmourModel mAmourModel;
    private ChatManager mChatManager;
    private ChatConversationAdapter mChatConversationAdapter;
    private ListView mListView;
    private EditText mEdtMessage;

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
        mContext = getActivity();
        mAmourModel = getArguments().getParcelable(AMOUR_KEY);
        mChatManager = ((ApplicationContext) mContext.getApplicationContext()).getChatManager();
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
        mChatConversationAdapter = new ChatConversationAdapter(mContext, R.id.listView,
                DatabaseHelper.getChatConversations(mContext, mAmourModel.getUid(), Global.getUserId(mContext)));
        mListView.setAdapter(mChatConversationAdapter);
        DatabaseHelper.updateMsgStatus(mContext, mAmourModel.getUid(), Global.getUserId(mContext));
        mChatManager.addSubsribers(this);
        return view;
    }

    @Override
    public void onClick(View v) {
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
            String strFilePath = ((MainInteractionActivity) getActivity()).getRealPathFromURI(data.getData());
            mChatManager.sendImage(strFilePath, mAmourModel.getUid());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChatMessagesChanged() {
        if (isAdded()) {
            mChatConversationAdapter.updateList(DatabaseHelper.getChatConversations(mContext, mAmourModel.getUid(), Global.getUserId(mContext)));
            DatabaseHelper.updateMsgStatus(mContext, mAmourModel.getUid(), Global.getUserId(mContext));
            mListView.setSelection(mChatConversationAdapter.getCount() - 1);
        }
    }
}
