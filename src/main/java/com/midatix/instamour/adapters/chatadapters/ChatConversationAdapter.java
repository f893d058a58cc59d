/*
 * Renders ChatHistory messages as list rows. Message type "12" shows an image; any other type
 * shows text. Messages whose sender equals the stored user id align right on gray, and all others
 * align left on red. Each image row bound in getView records its path in mArrStrImgPath. Tapping
 * an image opens MainPhotoFragment over that list at the tapped image's index, so the gallery only
 * holds images already scrolled into view.
 */
package com.midatix.instamour.adapters.chatadapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.cometchat.ChatHistory;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.fragments.profile.MainPhotoFragment;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatConversationAdapter extends ArrayAdapter implements View.OnClickListener {
    /**
     * Same list instance that was given to the ArrayAdapter superclass, so updating it in place
     * keeps the base adapter's count in step.
     */
    private ArrayList<ChatHistory> mArrChats;
    private Context mContext;
    /**
     * One holder field, reassigned from the row's tag on every getView call.
     */
    private ViewHolder mHolder;
    /**
     * Kept in first-bind order rather than message order, with duplicates skipped.
     */
    private ArrayList<String> mArrStrImgPath;

    public ChatConversationAdapter(Context context, int resource, ArrayList<ChatHistory> objects) {
        super(context, resource, objects);
        mContext = context;
        mArrChats = objects;
        mArrStrImgPath = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgChatConversation:
                String strImgPathTemp = (String) v.getTag();
                // Falls back to index 0 when the tapped tag is not in the list.
                int posSelected = 0;
                int maxPos = mArrStrImgPath.size();
                // With no recorded paths, a tap opens nothing.
                if (maxPos > 0) {
                    for (int pos = 0; pos < maxPos; pos++) {
                        if (mArrStrImgPath.get(pos).equalsIgnoreCase(strImgPathTemp)) {
                            posSelected = pos;
                            break;
                        }
                    }
                    MainPhotoFragment mainPhotoFragment = MainPhotoFragment.newInstance(posSelected, mArrStrImgPath, true, false);
                    // The adapter's context must be a MainInteractionActivity for this cast to
                    // work.
                    mainPhotoFragment.show(((MainInteractionActivity) mContext).getSupportFragmentManager(), "Photo fragment");
                }
                break;

        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ChatHistory chatModel = mArrChats.get(position);
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_screen_child, null);
            mHolder.mTxtChatConversation = (TextView) view.findViewById(R.id.txtChatConversation);
            mHolder.mImgChatConversation = (ImageView) view.findViewById(R.id.imgChatConversation);
            mHolder.mUploadProgress = (MaterialProgressBar) view.findViewById(R.id.uploadProgress);
            mHolder.mRelImage = (RelativeLayout) view.findViewById(R.id.relImage);
            view.setTag(mHolder);
        }


        mHolder = (ViewHolder) view.getTag();
        String fromId = chatModel.getFrom();
        RelativeLayout.LayoutParams lp;
        if (chatModel.getMessageType().equalsIgnoreCase("12")) {
            Log.d("This is Image", "This is message of Image type");
            // Params are copied from the image container or the text view, so each bind starts
            // from the layout's own params and then adds one alignment rule.
            lp = new RelativeLayout.LayoutParams(mHolder.mRelImage.getLayoutParams());
        } else {
            lp = new RelativeLayout.LayoutParams(mHolder.mTxtChatConversation.getLayoutParams());
        }

        if (fromId.equalsIgnoreCase(Global.getUserId(mContext))) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mHolder.mTxtChatConversation.setBackgroundResource(android.R.color.darker_gray);
            mHolder.mImgChatConversation.setBackgroundResource(android.R.color.darker_gray);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mHolder.mTxtChatConversation.setBackgroundResource(android.R.color.holo_red_light);
            mHolder.mImgChatConversation.setBackgroundResource(android.R.color.holo_red_light);
        }
        if (chatModel.getMessageType().equalsIgnoreCase("12")) {
            mHolder.mImgChatConversation.setVisibility(View.VISIBLE);
            mHolder.mRelImage.setVisibility(View.VISIBLE);
            mHolder.mTxtChatConversation.setVisibility(View.GONE);
            String strImgPath = "";
            String strThumb = "";
            Log.d("Message", chatModel.getMessage());
            // An image still uploading holds a local URI in its message, and that URI is loaded
            // directly. The image path stays empty in this branch.
            if (chatModel.getLoading() != null && chatModel.getLoading()) {
                Uri uri = Uri.parse(chatModel.getMessage());
                Picasso.with(mContext)
                        .load(uri)
                        .placeholder(R.drawable.unknown_user_placeholder)
                        .into(mHolder.mImgChatConversation);
            } else {
                // Image messages are "|||"-separated; index 2 is the file, index 3 the thumbnail
                String[] strTmp = chatModel.getMessage().split("\\|\\|\\|");
                // Needs at least four parts. For "a|||b|||pic.jpg|||th.jpg", the thumbnail becomes
                // the media thumb folder plus "th.jpg" and the path becomes the media file folder
                // plus "pic.jpg". With fewer parts, only the bare folders are used.
                if (strTmp.length > 3) {
                    strThumb = strTmp[3];
                    strImgPath = strTmp[2];
                }
                strThumb = Global.getMediaThumbPath(mContext) + strThumb;
                strImgPath = Global.getMediaFilePath(mContext) + strImgPath;
                Picasso.with(mContext)
                        .load(strThumb)
                        .placeholder(R.drawable.unknown_user_placeholder)
                        .into(mHolder.mImgChatConversation);
            }
            Log.d("ImageThumb", strThumb);
            Log.d("ImagePath", strImgPath);
            // Image bubbles are a fixed 150dp square with a 2dp margin on every side.
            lp.width = Global.dpToPx(150, mContext);
            lp.height = Global.dpToPx(150, mContext);
            int margin = Global.dpToPx(2, mContext);
            lp.setMargins(margin, margin, margin, margin);


            mHolder.mImgChatConversation.setLayoutParams(lp);
            mHolder.mImgChatConversation.setTag(strImgPath);
            if (!mArrStrImgPath.contains(strImgPath)) {
                mArrStrImgPath.add(strImgPath);
            }
            // The spinner shows only while the message's loading flag is true; a null flag counts
            // as false.
            if (chatModel.getLoading() != null && chatModel.getLoading())
                mHolder.mUploadProgress.setVisibility(View.VISIBLE);
            else
                mHolder.mUploadProgress.setVisibility(View.GONE);
            mHolder.mImgChatConversation.setOnClickListener(this);
        } else {
            mHolder.mImgChatConversation.setVisibility(View.GONE);
            mHolder.mTxtChatConversation.setVisibility(View.VISIBLE);
            mHolder.mTxtChatConversation.setText(chatModel.getMessage());
            mHolder.mRelImage.setVisibility(View.GONE);
            // A very high line limit, so long messages are never cut off.
            mHolder.mTxtChatConversation.setMaxLines(100000);
            int margin = Global.dpToPx(2, mContext);
            lp.setMargins(margin, margin, margin, margin);
            // Text bubbles are 250dp wide, and their height wraps the content.
            lp.width = Global.dpToPx(250, mContext);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mHolder.mTxtChatConversation.setLayoutParams(lp);
        }

        Log.d("Chat type", chatModel.getMessageType());
        return view;
    }

    static class ViewHolder {
        private TextView mTxtChatConversation;
        private ImageView mImgChatConversation;
        private MaterialProgressBar mUploadProgress;
        private RelativeLayout mRelImage;
    }


    public ArrayList<ChatHistory> getmArrChats() {
        return mArrChats;
    }

    /**
     * The argument must not be the adapter's own list, for example the one from getmArrChats.
     * Clearing would empty it before the copy and leave no rows.
     */
    public void updateList(ArrayList<ChatHistory> mArrChats) {
        this.mArrChats.clear();
        this.mArrChats.addAll(mArrChats);
        notifyDataSetChanged();
    }
}
