/*
 * Binds a list of video models to rows that show a caption and a thumbnail loaded through Picasso.
 * getView inflates a row once and keeps its views in a ViewHolder stored as the row's tag. On
 * every bind it cancels the holder's previous image request and starts a new one into a fresh
 * Target. That Target's callbacks replace the progress bar with the image when the load finishes
 * or fails.
 */
package com.midatix.instamour.adapters.interactionscreenadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class SendIntroScreenAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * Holds whichever row was bound last. Each getView call resets it from the view tag, so it
     * carries no state between calls.
     */
    private ViewHolder mHolder;
    private ArrayList<VideoModel> mArrVideos;

    public SendIntroScreenAdapter(Context context, int resource, ArrayList<VideoModel> objects) {
        super(context, resource, objects);
        mContext = context;
        mArrVideos = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a new row inflates the layout and looks up its views. A recycled convertView
        // already carries its holder in its tag.
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.send_intro_child_layout, null);

            mHolder.mImgVideoThumb = (ImageView) view.findViewById(R.id.imgVideoThumb);
            mHolder.mTxtVideoTitle = (TextView) view.findViewById(R.id.txtVideoTitle);
            mHolder.mProgressVideo = (MaterialProgressBar) view.findViewById(R.id.progressVideo);
            view.setTag(mHolder);
        }

        mHolder = (ViewHolder) view.getTag();
        // Bind the target to this row's holder so a late load can't update another row
        final ViewHolder holder = mHolder;
        // A recycled row may still have a load pending for its old position. Cancelling it stops
        // that bitmap from arriving after the new one.
        if (mHolder.mTarget != null) {
            Picasso.with(mContext).cancelRequest(mHolder.mTarget);
        }
        // Picasso keeps only a weak reference to a Target, so storing it in mTarget keeps it
        // reachable until its callback runs.
        mHolder.mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                holder.mImgVideoThumb.setImageBitmap(bitmap);
                holder.mImgVideoThumb.setVisibility(View.VISIBLE);
                holder.mProgressVideo.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                holder.mImgVideoThumb.setImageDrawable(errorDrawable);
                holder.mImgVideoThumb.setVisibility(View.VISIBLE);
                holder.mProgressVideo.setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        VideoModel videoModel = mArrVideos.get(position);
        mHolder.mTxtVideoTitle.setText(videoModel.getCaption());
        // The image is hidden and the spinner shown before loading, so a recycled row does not
        // show its old thumbnail while the new one loads.
        mHolder.mImgVideoThumb.setVisibility(View.GONE);
        mHolder.mProgressVideo.setVisibility(View.VISIBLE);
        // The URL is the preview base path joined with the thumbnail name. On failure the
        // unknown-user drawable is passed to onBitmapFailed.
        Picasso.with(mContext)
                .load(Global.getVideoPreviewPath(mContext) + videoModel.getThumb())
                .error(R.drawable.unknown_user_placeholder)
                .into(mHolder.mTarget);
        return view;
    }

    static class ViewHolder {
        ImageView mImgVideoThumb;
        Target mTarget;
        TextView mTxtVideoTitle;
        MaterialProgressBar mProgressVideo;
    }
}
