/*
 * Wraps the chat SDK and its audio/video SDK for the app. It logs in and subscribes, and it stores
 * incoming and outgoing text and image messages as ChatHistory rows through the application's DAO
 * session. Registered ChatChangeListeners are called after each stored change. ChatManager passes
 * itself as the callback for login, subscription and text sends, so a successful login leads to
 * subscribe, and the subscription drives onMessageReceived and onAVChatMessageReceived.
 * startAVChat turns AV signals into activity launches or local broadcasts, while the other AV
 * methods forward straight to AVChat.
 */
package com.midatix.instamour.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.activities.AVChatActivity;
import com.midatix.instamour.activities.IncomingCallActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.cometchat.ChatHistory;
import com.midatix.instamour.cometchat.ChatHistoryDao;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.retrofithelper.retrofitapis.ProgressListener;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitapis.UploadMediaApi;
import com.solberix.callbacks.Callbacks;
import com.solberix.callbacks.SubscribeCallbacks;
import com.solberix.cometchat.sdk.AVChat;
import com.solberix.cometchat.sdk.CometChat;
import com.solberix.constants.AvChatSignalKeys;
import com.solberix.constants.MessageTypeCodes;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatManager implements Callbacks,SubscribeCallbacks {

    /**
     * Codes written to ChatHistory's message type; getChatHistoryModel, sendMessage and sendImage
     * choose among them.
     */
    public static final String IMAGE_TYPE_MSG = "12";
    public static final String VIDEO_TYPE_MSG = "14";
    public static final String NORMAL_TEXT_MSG = "10";
    public static final String HANDWRITTEN_MSG = "13";
    public static final String COMET_CHAT = "COMETCHAT";
    private Context mContext;
    private CometChat mCometChat;
    private AVChat mAvChat;
    private boolean mIsLoggedIn;
    /**
     * Plain list: listeners are called in the order they were added. A listener added twice is
     * called twice, and remove drops only its first occurrence.
     */
    private ArrayList<ChatChangeListener> mArrChatChangeListeners;

    public ChatManager(Context context)
    {
        mContext = context;
        mCometChat = CometChat.getInstance(context);
        mAvChat = AVChat.getAVChatInstance(context);
        mArrChatChangeListeners = new ArrayList<>();
    }

    public void addSubsribers(ChatChangeListener chatChangeListener)
    {
        mArrChatChangeListeners.add(chatChangeListener);
    }

    public void removeSubscriber(ChatChangeListener chatChangeListener)
    {
        mArrChatChangeListeners.remove(chatChangeListener);
    }

    public void removeAllSubscribers()
    {
        mArrChatChangeListeners.clear();
    }

    /**
     * Uses the user and session ids stored through Global; the result comes back to
     * successCallback or failCallback on this object.
     */
    public void chatLogin()
    {
        mCometChat.login("https://chat.example", Global.getUserId(mContext), Global.getSessionId(mContext), this);
    }

    @Override
    public void successCallback(JSONObject jsonObject) {
        Log.d("Comtcht",jsonObject.toString());
        mCometChat.subscribe(true, this);
        setmIsLoggedIn(true);
    }

    @Override
    public void failCallback(JSONObject jsonObject)
    {
        Log.d("Comtcht",jsonObject.toString());
        setmIsLoggedIn(false);
    }

    @Override
    public void gotOnlineList(JSONObject jsonObject) {
        Log.d("COMETCHATONLINE_LIST",jsonObject.toString());
    }

    @Override
    public void onError(JSONObject jsonObject) {
        Log.d("COMETCHATERROR",jsonObject.toString());
    }

    /**
     * Parses the message, ignores ones sent by the current user, and ignores ids already stored.
     * It then inserts the row and notifies listeners. A JSONException drops the message after
     * printing the stack trace.
     */
    @Override
    public void onMessageReceived(JSONObject jsonObject) {
        Log.d("COMETCHATMSG RECEVD",jsonObject.toString());
        ChatHistory chatHistory = null;
        try {
            chatHistory = getChatHistoryModel(jsonObject);
            Log.d("COMETCHATSEND MESSAGE FROMID",chatHistory.getFrom());
            Log.d("COMETCHATSEND MESSAGE TOID",chatHistory.getTo()+"");
            //skip messages sent by the current logged in user
            if(!chatHistory.getFrom().equalsIgnoreCase(Global.getUserId(mContext)))
            {
                Log.d(COMET_CHAT,"Message not from self");
                // Deduplicates on the server message id, so a message delivered again with the
                // same id is not inserted twice.
                if(!DatabaseHelper.ifMessageExists(mContext, chatHistory.getComet_chat_msg_id())) {
                    Log.d(COMET_CHAT,"It will add msg to db");
                    ApplicationContext applicationContext = (ApplicationContext) mContext.getApplicationContext();
                    ChatHistoryDao chatHistoryDao = applicationContext.getmDaoSession().getChatHistoryDao();
                    chatHistoryDao.insert(chatHistory);
                    for (ChatChangeListener chatChangeListener : mArrChatChangeListeners) {
                        chatChangeListener.onChatMessagesChanged();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void gotProfileInfo(JSONObject jsonObject) {
        Log.d("COMETCHATGOT_PROFILE",jsonObject.toString());
    }

    @Override
    public void gotAnnouncement(JSONObject jsonObject) {
        Log.d(COMET_CHAT,jsonObject.toString());
    }

    @Override
    public void onAVChatMessageReceived(JSONObject jsonObject) {
        Logger.debug("Avchat message received");
        startAVChat(jsonObject,mContext.getApplicationContext());
    }

    /**
     * Dispatches on message_type. A type that matches no case only reaches the final log line.
     * Each case has its own try, so a failure to start an activity or read a field is printed and
     * the signal is still logged.
     */
    public void startAVChat(final JSONObject response, Context context) {

        try {
            switch (response.getInt("message_type")) {

                case MessageTypeCodes.CALL_ACCEPTED:
                    Logger.debug("response for case call accepted"+ response);
                    try {
                        Intent avchatActivity = new Intent(context, AVChatActivity.class);
                        avchatActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The caller id is passed as a String under "user_id", while the
                        // incoming-call case passes a long under another key; receivers must read
                        // each with the matching type.
                        avchatActivity.putExtra("user_id", response.getString("from"));
                        context.startActivity(avchatActivity);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AvChatSignalKeys.AVCHAT_CALL_ACCEPTED));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MessageTypeCodes.INCOMING_CALL:
                    Logger.debug("response for case call received " + response);
                    try {
                        Intent incomingCallActivity = new Intent(context,
                                IncomingCallActivity.class);
                        incomingCallActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        incomingCallActivity.putExtra("otherUserIdKey",
                                response.getLong("from"));
                        context.startActivity(incomingCallActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MessageTypeCodes.INCOMING_CALL_USER_BUSY:
                    Logger.debug("response for case busy response" + response);
                    try {

                        Logger.debug("from = " + response.getString("from"));
                        // Replies to the caller with a busy tone; the outcome is only logged.
                        AVChat.getAVChatInstance(context).sendBusyTone(response.getString("from"),
                                new Callbacks() {

                                    @Override
                                    public void successCallback(JSONObject response) {
                                        Logger.debug("send busy tone success " + response);
                                    }

                                    @Override
                                    public void failCallback(JSONObject response) {
                                        Logger.debug("send busy tone fail " + response);
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MessageTypeCodes.END_CALL:
                    Logger.debug("response for case 4 " + response);
                    // Ignores an end-call signal that carries the current session's own id.
                    // Otherwise the call is ended through the application's ChatManager, which
                    // need not be this instance.
                    if (response.getLong("from") != SessionData.getInstance().getId()) {
                        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
                        applicationContext.getChatManager().endAVChatCall(response.getString("from"), new Callbacks() {
                            @Override
                            public void successCallback(JSONObject response) {
                                Logger.debug(response.toString());
                            }

                            @Override
                            public void failCallback(JSONObject response) {
                                Logger.debug(response.toString());
                            }
                        });
                    }
                    break;
                case MessageTypeCodes.REJECT_CALL:
                    Logger.debug("response for case 5 " + response);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AvChatSignalKeys.AVCHAT_REJECT_CALL));
                    break;
                case MessageTypeCodes.CANCEL_CALL:
                    Logger.debug("response for case 6 " + response);
                    // The cancel broadcast carries the caller id as a long under
                    // IncomingCallActivity.OTHER_USER_ID_KEY, so receivers can match it to the
                    // call on screen.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AvChatSignalKeys.AVCHAT_CANCEL_CALL)
                            .putExtra(IncomingCallActivity.OTHER_USER_ID_KEY, response.getLong("from")));
                    break;
                case MessageTypeCodes.BUSY_CALL:
                    Logger.debug("response for case 7 " + response);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AvChatSignalKeys.AVCHAT_BUSY_CALL));
                    break;
                case MessageTypeCodes.NO_ANSWER:
                    Logger.debug("response for case 8 " + response);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AvChatSignalKeys.AVCHAT_NO_ANSWER));
                    break;

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Runs for every signal, including ones whose message_type could not be read.
        Log.d(COMET_CHAT,response.toString());
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean ismIsLoggedIn() {
        return mIsLoggedIn;
    }

    public void setmIsLoggedIn(boolean mIsLoggedIn) {
        this.mIsLoggedIn = mIsLoggedIn;
    }

    public interface ChatChangeListener
    {
        public void onChatMessagesChanged();
    }

    /**
     * Builds a row from an incoming message. The keys from, message, self, old, sent and id are
     * required, and a missing one throws JSONException. The recipient is the current user's id
     * parsed as an int. The message is marked unread, and the sent value is read as an int and
     * widened to long.
     */
    public ChatHistory getChatHistoryModel(JSONObject jsonObject) throws JSONException {
        ChatHistory chatHistory = new ChatHistory();
        chatHistory.setId(null);
        chatHistory.setFrom(jsonObject.getString("from"));
        chatHistory.setMessage(jsonObject.getString("message"));
        String strMsg = jsonObject.getString("message");
        // Any message holding either attachment prefix plus the "|||" separator is typed as an
        // image. Example: "INSChatVideoAttachmentPrefix|||5|||a.mp4|||t.jpg" is stored as
        // IMAGE_TYPE_MSG; plain text gets NORMAL_TEXT_MSG.
        if((strMsg.contains("INSChatImageAttachmentPrefix")||strMsg.contains("INSChatVideoAttachmentPrefix")) && strMsg.contains("|||"))
                chatHistory.setMessageType(IMAGE_TYPE_MSG);
        else
            chatHistory.setMessageType(NORMAL_TEXT_MSG);
        chatHistory.setTo(Integer.parseInt(Global.getUserId(mContext)));
        chatHistory.setSelf(jsonObject.getInt("self"));
        chatHistory.setOld(jsonObject.getString("old"));
        chatHistory.setSent((long) jsonObject.getInt("sent"));
        chatHistory.setLast_updated_at(GenericHelper.toMMDDYYYYHHMMSS(Calendar.getInstance().getTime()));
        chatHistory.setComet_chat_msg_id(jsonObject.getString("id"));
        chatHistory.setMsg_read(false);
        return chatHistory;
    }

    /**
     * Sends through the SDK and stores a local copy at once without waiting for the result, so the
     * row exists even if the send fails. The sent time and server id are left null because they
     * are not known here. The row is marked read because the current user wrote it. toId must be
     * numeric for parseInt, and that parse runs only after the send has been issued.
     */
    public void sendMessage(String toId,String strMsg)
    {
        mCometChat.sendMessage(toId, strMsg, this);
        Log.d("COMETCHATSEND MESSAGE FROMID",Global.getUserId(mContext));
        Log.d("COMETCHATSEND MESSAGE TOID",toId);
        ChatHistory chatHistory = new ChatHistory();
        chatHistory.setId(null);
        chatHistory.setFrom(Global.getUserId(mContext));
        chatHistory.setMessage(strMsg);
        chatHistory.setMessageType(NORMAL_TEXT_MSG);
        chatHistory.setTo(Integer.parseInt(toId));
        chatHistory.setSelf(0);
        chatHistory.setOld("0");
        chatHistory.setSent(null);
        chatHistory.setLast_updated_at(GenericHelper.toMMDDYYYYHHMMSS(Calendar.getInstance().getTime()));
        chatHistory.setComet_chat_msg_id(null);
        chatHistory.setMsg_read(true);
        ApplicationContext applicationContext = (ApplicationContext) mContext.getApplicationContext();
        ChatHistoryDao chatHistoryDao = applicationContext.getmDaoSession().getChatHistoryDao();
        chatHistoryDao.insert(chatHistory);
        for (ChatChangeListener chatChangeListener : mArrChatChangeListeners) {
            chatChangeListener.onChatMessagesChanged();
        }
    }

    /**
     * Inserts a loading placeholder row and notifies listeners, then uploads the file. On success
     * it rewrites the row as an attachment message, notifies listeners again and sends that
     * message to strToId. On any other outcome it deletes the row.
     */
    public void sendImage(final String strFilePath,final String strToId) {
        UploadMediaApi uploadMedia = ServiceGenerator.createService(UploadMediaApi.class,"https://www.api.example/api/v2/003");
        final HashMap<String,String> fieldMap = new HashMap<>();
        File photo = new File(strFilePath);
        // The progress listener does nothing, so image upload progress is not reported.
        CountingTypedFile countingTypedFile = new CountingTypedFile("image/*",photo,new ProgressListener() {
            @Override
            public void transferred(long num) {

            }
        });
        fieldMap.put("m","media-file-add");
        final Uri uri = Uri.fromFile(photo);

        final ApplicationContext applicationContext = (ApplicationContext) mContext.getApplicationContext();
        final ChatHistoryDao chatHistoryDao = applicationContext.getmDaoSession().getChatHistoryDao();
        final ChatHistory chatHistory = new ChatHistory();
        Log.d("Count of the records",chatHistoryDao.count()+"");
        chatHistory.setId(null);
        chatHistory.setFrom(Global.getUserId(mContext));
        // The placeholder shows the local file URI while loading is true; it is replaced once the
        // upload returns the server file details.
        chatHistory.setMessage(uri.toString());
        chatHistory.setMessageType(IMAGE_TYPE_MSG);
        chatHistory.setTo(Integer.parseInt(strToId));
        chatHistory.setSelf(0);
        chatHistory.setOld("0");
        chatHistory.setSent(null);
        chatHistory.setLast_updated_at(GenericHelper.toMMDDYYYYHHMMSS(Calendar.getInstance().getTime()));
        chatHistory.setComet_chat_msg_id(null);
        chatHistory.setLoading(true);
        // Inserted before the upload so the pending item appears at once. The same object is later
        // updated or deleted by the callbacks.
        chatHistoryDao.insert(chatHistory);

        for (ChatChangeListener chatChangeListener : mArrChatChangeListeners) {
            chatChangeListener.onChatMessagesChanged();
        }
        fieldMap.put(mContext.getString(R.string.session_id),Global.getSessionId(mContext));
        uploadMedia.uploadMedia(fieldMap,countingTypedFile,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                Log.d("Result of image upload.",jsonObject.toString());
                // Counts as success only when "state" matches the success string, ignoring case,
                // and a "file" object is present. Every other reply falls through to the discard
                // call below.
                if(jsonObject.get("state").getAsString().equalsIgnoreCase(mContext.getString(R.string.success))) {
                    if(jsonObject.has("file")) {
                        final JsonObject jsonElement = jsonObject.get("file").getAsJsonObject();
                        if (null != jsonElement) {
                            String str_prefix = "INSChatImageAttachmentPrefix";;
                            String strId;
                            String strType;
                            String strProfileUrl;
                            String strThumb;
                            strId = jsonElement.get("id").getAsString();
                            strType = jsonElement.get("type").getAsString();
                            strProfileUrl = jsonElement.get("filename").getAsString();
                            strThumb = jsonElement.get("thumb").getAsString();
                            // Example: id 77, filename "a.jpg" and thumb "a_t.jpg" give
                            // "INSChatImageAttachmentPrefix|||77|||a.jpg|||a_t.jpg", the pattern
                            // getChatHistoryModel recognises on the receiving side.
                            String strMessage = str_prefix + "|||" + strId + "|||" + strProfileUrl + "|||" + strThumb;
                            chatHistory.setMessage(strMessage);
                            chatHistory.setLoading(false);
                            chatHistory.setLast_updated_at(GenericHelper.toMMDDYYYYHHMMSS(Calendar.getInstance().getTime()));
                            chatHistoryDao.update(chatHistory);
                            for (ChatChangeListener chatChangeListener : mArrChatChangeListeners) {
                                chatChangeListener.onChatMessagesChanged();
                            }
                            // Sent only after the local row is updated; a send failure is logged
                            // and the stored row stays.
                            mCometChat.sendMessage(strToId, strMessage,new Callbacks() {
                                @Override
                                public void successCallback(JSONObject jsonObject) {
                                    Log.d("msg sent successfully", jsonObject.toString());
                                    Log.d("temp json handling", jsonElement.toString());
                                }

                                @Override
                                public void failCallback(JSONObject jsonObject) {
                                    Log.d("failed sending msg",jsonObject.toString());
                                }
                            });
                            // Leaves the callback so the discard below does not run for a
                            // completed upload.
                            return;
                        }
                    }

                }
                discardPendingMessage(chatHistoryDao, chatHistory);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                discardPendingMessage(chatHistoryDao, chatHistory);
            }
        });
    }

    /**
     * Removes the placeholder row, shows the failure toast, and notifies listeners so views drop
     * the pending item.
     */
    private void discardPendingMessage(ChatHistoryDao chatHistoryDao, ChatHistory chatHistory) {
        chatHistoryDao.delete(chatHistory);
        Global.showToast(mContext, mContext.getString(R.string.failed));
        for (ChatChangeListener chatChangeListener : mArrChatChangeListeners) {
            chatChangeListener.onChatMessagesChanged();
        }
    }


    /**
     * These AV methods pass their arguments straight to the AVChat instance made in the
     * constructor, and results come back through the caller's Callbacks.
     */
    public void sendAVChatRequest(String toUserId, Callbacks callbacks) {

        mAvChat.sendAVChatRequest(toUserId, callbacks);
    }

    public void cancelAVChatRequest(String toUserId, Callbacks callbacks) {

        mAvChat.cancelAVChatRequest(toUserId, callbacks);
    }

    public void acceptAVChatRequest(String fromUserId, Callbacks callbacks) {

        mAvChat.acceptAVChatRequest(fromUserId, callbacks);
    }

    public void rejectAVChatRequest(String fromUserId, Callbacks callbacks) {

        mAvChat.rejectAVChatRequest(fromUserId, callbacks);
    }

    public void endAVChatCall(String userId, Callbacks callbacks) {

        mAvChat.endAVChatCall(userId, callbacks);
    }

    public void startAVChatCall(RelativeLayout container, String userId,
                                Callbacks callbacks) {

        // AVChat takes the user id before the container, the reverse of this method's parameter
        // order.
        mAvChat.startAVChatCall(userId,container,callbacks);
    }

    public void sendNoAnswerCall(String userId, RelativeLayout relContainer, Callbacks callbacks) {
        // relContainer is not passed on; only the user id and callbacks reach AVChat.
        mAvChat.sendNoAnswerCall(userId, callbacks);
    }

    public void sendBusyToneToUser(String fromUserId, Callbacks callbacks) {
        mAvChat.sendBusyTone(fromUserId, callbacks);
    }

    public void toggleAudio(boolean audioOn) {
        mAvChat.toggleAudio(audioOn);
    }

    public void toggleVideo(boolean videoOn) {
        mAvChat.toggleVideo(videoOn);
    }

    public void removeVideoOnRotation(RelativeLayout relContainer) {
        mAvChat.removeVideoOnRotation(relContainer);
    }

    public void addVideoOnRotation(RelativeLayout relContainer) {
        mAvChat.addVideoOnRotation(relContainer);
    }


}
