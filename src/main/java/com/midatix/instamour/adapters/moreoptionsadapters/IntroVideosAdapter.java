/*
 * Shows received intro videos, each row with the sender's photo, name, date added, and Play and
 * Chat buttons. getView caches the row views in a ViewHolder that also acts as the Picasso Target
 * for the photo, and it stores the row position on both buttons. The adapter is the click listener
 * for every button. It reads that position back to start video playback or to open a conversation
 * fragment with the sender.
 */
package com.midatix.instamour.adapters.moreoptionsadapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.activities.VideoPlabackActivity;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.fragments.chats.ChatConversationFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.IntroVideosModel;
import com.midatix.instamour.utils.GenericHelper;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;

public class IntroVideosAdapter extends ArrayAdapter<IntroVideosModel>
        implements View.OnClickListener {

    private ArrayList<IntroVideosModel> mArrIntroVideos;
    private ViewHolder mHolder;
    private Context mContext;

    public IntroVideosAdapter(Context context, int resource, ArrayList<IntroVideosModel> objects) {
        super(context, resource, objects);
        mArrIntroVideos = objects;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag that getView sets on each bind, so it names the row the
        // button currently shows.
        int position = (int) v.getTag(R.string.position);
        // Both buttons share this listener: Play plays the intro, Chat opens the conversation
        // with its sender.
        switch (v.getId()) {
            case R.id.txtPlay:
                // The playback activity receives a one-element list holding this intro's full
                // path, starting at index 0.
                String strVideoPath = Global.getVideoPath(mContext) + mArrIntroVideos.get(position).getFile().getFilename();
                Intent intent = new Intent(mContext, VideoPlabackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("videoList", new ArrayList<>(Arrays.asList(strVideoPath)));
                bundle.putInt("videoListPosition", 0);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            // Requires mContext to be an ActionBarActivity. The conversation fragment replaces the
            // container and is added to the back stack, so Back returns to this list.
            case R.id.txtChat:
                ((ActionBarActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        ChatConversationFragment.newInstance(mArrIntroVideos.get(position).getSender())).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Listeners are attached only when a row is inflated, because the adapter handles every
        // click and reads the row from the tag.
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.intro_videos_received_child_layout, null);
            mHolder.mImgProfile = (ImageView) view.findViewById(R.id.imgProfilePhoto);
            mHolder.mTxtPlay = (TextView) view.findViewById(R.id.txtPlay);
            mHolder.mTxtChat = (TextView) view.findViewById(R.id.txtChat);
            mHolder.mTxtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
            mHolder.mTxtFullName = (TextView) view.findViewById(R.id.txtFullName);
            mHolder.mProgress = (MaterialProgressBar)view.findViewById(R.id.progress);
            mHolder.mTxtPlay.setOnClickListener(this);
            mHolder.mTxtChat.setOnClickListener(this);
            view.setTag(mHolder);
        }
        mHolder = (ViewHolder) view.getTag();
        // Tags are rewritten on every bind, since a recycled row's buttons would otherwise still
        // carry the old position.
        mHolder.mTxtPlay.setTag(R.string.position, position);
        mHolder.mTxtChat.setTag(R.string.position, position);
        IntroVideosModel introVideosModel = mArrIntroVideos.get(position);
        // The name is first and last name joined with a space. The date text comes from
        // GenericHelper's formatter.
        mHolder.mTxtFullName.setText(introVideosModel.getSender().getFirst_name() + " " + introVideosModel.getSender().getLast_name());
        mHolder.mTxtDateTime.setText(GenericHelper.toMMDDYYYYHHMMSS(introVideosModel.getDate_added()));
        // The spinner stays visible until one of the holder's Target callbacks hides it.
        mHolder.mProgress.setVisibility(View.VISIBLE);
        // The holder itself is the Target, so the bitmap lands in this row's own image view. The
        // URL is the 133 image path plus the sender's photo name.
        Picasso.with(mContext)
                .load(Global.getImage133FilePath(mContext) + introVideosModel.getSender().getPhoto())
                .placeholder(R.drawable.unknown_user_placeholder)
                .error(R.drawable.unknown_user_placeholder)
                .into(mHolder);
        return view;
    }

    /**
     * Serves both as the view cache and as the Picasso Target for the profile photo. Both of its
     * result callbacks hide the spinner.
     */
    static class ViewHolder implements Target {
        ImageView mImgProfile;
        TextView mTxtFullName;
        TextView mTxtDateTime;
        TextView mTxtPlay;
        TextView mTxtChat;
        MaterialProgressBar mProgress;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mImgProfile.setImageBitmap(bitmap);
            mProgress.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            mImgProfile.setImageDrawable(errorDrawable);
            mProgress.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
