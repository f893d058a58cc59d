/*
 * Lists chat partners (AmourModel) with name, last message and its time, an unread-count badge and
 * a profile photo. The last message and unread count come from DatabaseHelper queries run inside
 * getView, two per bind, on the thread that draws the list. The photo is loaded by Picasso
 * straight into the row's ViewHolder, which acts as the Picasso Target and places the bitmap
 * itself.
 */
package com.midatix.instamour.adapters.chatadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.cometchat.ChatHistory;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.AmourModel;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class MainChatAdapter extends ArrayAdapter {
    private ArrayList<AmourModel> mArrAmours;
    private Context mContext;
    /**
     * One holder field, reassigned from the row's tag on every bind.
     */
    private ViewHolder mHolder;

    public MainChatAdapter(Context context, int resource, ArrayList objects) {
        super(context, resource, objects);
        mContext = context;
        mArrAmours = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            mHolder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.main_chat_child_layout, null);
            mHolder.mTxtDate = (TextView) view.findViewById(R.id.txtDate);
            mHolder.mTxtTime = (TextView) view.findViewById(R.id.txtTime);
            mHolder.mTxtTitle = (TextView) view.findViewById(R.id.txtTitle);
            mHolder.mTxtSubTitle = (TextView) view.findViewById(R.id.txtSubtitle);
            mHolder.mTxtUpdateCount = (TextView) view.findViewById(R.id.txtUpdateCount);
            mHolder.mImgProfilePhoto = (ImageView) view.findViewById(R.id.imgProfilePhoto);
            view.setTag(mHolder);
        }

        AmourModel amourModel = mArrAmours.get(position);
        mHolder = (ViewHolder) view.getTag();
        mHolder.mTxtTitle.setText(amourModel.getFirst_name() + " " + amourModel.getLast_name());

        // Looks up the latest message between this partner and the signed-in user; null means they
        // have no stored messages.
        ChatHistory chatHistory = DatabaseHelper.getLastConversation(mContext, amourModel.getUid(), Global.getUserId(mContext));
        if (chatHistory != null) {
            mHolder.mTxtSubTitle.setText(chatHistory.getMessage());
            mHolder.mTxtTime.setText(chatHistory.getLast_updated_at());
        } else {
            mHolder.mTxtSubTitle.setText("No conversation found.");
            mHolder.mTxtTime.setText("");
        }

        int count = DatabaseHelper.getUnreadCount(mContext, amourModel.getUid());
        // The badge hides for a count of zero or less.
        if (count > 0) {
            mHolder.mTxtUpdateCount.setVisibility(View.VISIBLE);
            mHolder.mTxtUpdateCount.setText(String.valueOf(count));
        } else
            mHolder.mTxtUpdateCount.setVisibility(View.GONE);

        Log.d("Chat Adapter", amourModel.getUid());
        // The URL is the 133 image folder plus the partner's photo name. The placeholder goes to
        // onPrepareLoad, which ignores it, so a reused row keeps its earlier photo until this load
        // ends.
        Picasso.with(mContext)
                .load(Global.getImage133FilePath(mContext) + amourModel.getPhoto())
                .placeholder(R.drawable.unknown_user_placeholder)
                .error(R.drawable.unknown_user_placeholder)
                .into(mHolder);


        return view;
    }

    static class ViewHolder implements Target {
        TextView mTxtDate;
        TextView mTxtTime;
        TextView mTxtTitle;
        TextView mTxtSubTitle;
        TextView mTxtUpdateCount;
        ImageView mImgProfilePhoto;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mImgProfilePhoto.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure, the error drawable set on the request, the unknown-user placeholder, is
            // shown.
            mImgProfilePhoto.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }


    }
}
