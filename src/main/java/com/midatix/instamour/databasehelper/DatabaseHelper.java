/*
 * Static queries over the local greenDAO session held by ApplicationContext, covering chat history
 * between two users and stored amour records. Each method gets the DAO from the application
 * context, builds a QueryBuilder and lists the results. The conversation methods share one filter:
 * a row matches when its sender is either user and its recipient is either user. updateMsgStatus
 * writes back through the same DAO, which changes what getUnreadCount later returns.
 */
package com.midatix.instamour.databasehelper;

import android.content.Context;

import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.cometchat.AmourDetails;
import com.midatix.instamour.cometchat.AmourDetailsDao;
import com.midatix.instamour.cometchat.ChatHistory;
import com.midatix.instamour.cometchat.ChatHistoryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

public class DatabaseHelper {

    /**
     * Returns the thread oldest-first by Id. The two whereOr calls are combined with AND, so From
     * must be in {other, me} and To must be in {me, other}. From is compared as the given string
     * but To as a parsed int, so both ids must be numeric or parseInt throws
     * NumberFormatException.
     */
    public static ArrayList<ChatHistory> getChatConversations(Context context, String strFromId, String strMyId){
        ApplicationContext appContext = (ApplicationContext) context.getApplicationContext();
        ChatHistoryDao chatHistoryDao = appContext.getmDaoSession().getChatHistoryDao();
        QueryBuilder<ChatHistory> qB = chatHistoryDao.queryBuilder();

        qB.whereOr(ChatHistoryDao.Properties.From.eq(strFromId),ChatHistoryDao.Properties.From.eq(strMyId));
        qB.whereOr(ChatHistoryDao.Properties.To.eq(Integer.parseInt(strMyId)),ChatHistoryDao.Properties.To.eq(Integer.parseInt(strFromId)));

        qB.orderAsc(ChatHistoryDao.Properties.Id);



        ArrayList<ChatHistory> arrChatHistory = (ArrayList<ChatHistory>) qB.build().list();

        return arrChatHistory != null ? arrChatHistory : null;
    }

    /**
     * Uses the same filter as getChatConversations but orders by descending Id, so the first row
     * is the newest message. Returns null when the thread has no rows.
     */
    public static ChatHistory getLastConversation(Context context, String strFromId, String strMyId){
        ApplicationContext appContext = (ApplicationContext) context.getApplicationContext();
        ChatHistoryDao chatHistoryDao = appContext.getmDaoSession().getChatHistoryDao();
        QueryBuilder<ChatHistory> qB = chatHistoryDao.queryBuilder();

        qB.whereOr(ChatHistoryDao.Properties.From.eq(strFromId),ChatHistoryDao.Properties.From.eq(strMyId));
        qB.whereOr(ChatHistoryDao.Properties.To.eq(Integer.parseInt(strMyId)),ChatHistoryDao.Properties.To.eq(Integer.parseInt(strFromId)));

        qB.orderDesc(ChatHistoryDao.Properties.Id);



        return qB.build().list().size() > 0 ? qB.build().list().get(0) : null;
    }

    /**
     * Counts rows from the given sender whose Msg_read flag is false; where joins both conditions
     * with AND. The recipient is not checked, so messages from this sender to anyone are counted.
     */
    public static int getUnreadCount(Context context, String strFromId){
        ApplicationContext appContext = (ApplicationContext) context.getApplicationContext();
        ChatHistoryDao chatHistoryDao = appContext.getmDaoSession().getChatHistoryDao();
        QueryBuilder<ChatHistory> qB = chatHistoryDao.queryBuilder();

        qB.where(ChatHistoryDao.Properties.From.eq(strFromId),ChatHistoryDao.Properties.Msg_read.eq(false));


        return qB.build().list().size();

    }

    /**
     * Marks every message of the thread as read, in both directions, updating the rows one at a
     * time. After this, getUnreadCount for the same sender no longer counts the messages it sent
     * to this user.
     */
    public static void updateMsgStatus(Context context, String strFromId, String strMyId){
        ApplicationContext appContext = (ApplicationContext) context.getApplicationContext();
        ChatHistoryDao chatHistoryDao = appContext.getmDaoSession().getChatHistoryDao();


        QueryBuilder<ChatHistory> qB = chatHistoryDao.queryBuilder();
        qB.whereOr(ChatHistoryDao.Properties.From.eq(strFromId),ChatHistoryDao.Properties.From.eq(strMyId));
        qB.whereOr(ChatHistoryDao.Properties.To.eq(Integer.parseInt(strMyId)),ChatHistoryDao.Properties.To.eq(Integer.parseInt(strFromId)));

        ArrayList<ChatHistory> mArrChats = (ArrayList<ChatHistory>) qB.build().list();

        for (ChatHistory chatHistory : mArrChats){
            chatHistory.setMsg_read(true);
            chatHistoryDao.update(chatHistory);
        }
    }

    /**
     * True when at least one stored row has the given Comet_chat_msg_id, false when none does.
     */
    public static boolean ifMessageExists(Context context, String strMessageId){
        ApplicationContext appContext = (ApplicationContext) context.getApplicationContext();
        ChatHistoryDao chatHistoryDao = appContext.getmDaoSession().getChatHistoryDao();

        QueryBuilder<ChatHistory> qB = chatHistoryDao.queryBuilder();
        qB.where(ChatHistoryDao.Properties.Comet_chat_msg_id.eq(strMessageId));

        ArrayList<ChatHistory> arrChatHistory = (ArrayList<ChatHistory>) qB.build().list();

        return arrChatHistory != null && arrChatHistory.size() > 0 ? true : false;
    }

    /**
     * Collects the distinct amour types stored for the other user, in the order they are first
     * seen; rows with types 2, 0, 2 give [2, 0]. Returns null rather than an empty list when no
     * rows match, so callers must check for null.
     */
    public static ArrayList<Integer> getAmourCondition(Context context, String strUserId){
        ApplicationContext appContext = (ApplicationContext) context.getApplicationContext();
        AmourDetailsDao amourDetailsDao = appContext.getmDaoSession().getAmourDetailsDao();
        QueryBuilder<AmourDetails> qB = amourDetailsDao.queryBuilder();

        qB.where(AmourDetailsDao.Properties.OtherUserId.eq(strUserId));

        ArrayList<AmourDetails> arrAmours = (ArrayList<AmourDetails>) qB.build().list();

        if(arrAmours != null && arrAmours.size() > 0){
            ArrayList<Integer> arrAmourTypes = new ArrayList<>();

            for(AmourDetails amourDetails : arrAmours){
                if(!arrAmourTypes.contains(amourDetails.getAmourType())){
                    arrAmourTypes.add(amourDetails.getAmourType());
                }
            }


            return arrAmourTypes;


        }else{
            return null;
        }


    }
}
