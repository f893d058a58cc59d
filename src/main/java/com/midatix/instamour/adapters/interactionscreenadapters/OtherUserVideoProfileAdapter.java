/*
 * Fills a list of video entries, one row per VideoModel. The thumbnail is loaded with Picasso from
 * the preview folder path joined with the model's thumb file name, and a progress layout stays
 * visible until the load succeeds or fails. The caption and a date formatted by
 * GenericHelper.toMMDDYYYY fill the two text views. Each row's holder owns one Picasso Target,
 * which is cancelled and replaced whenever the row is rebound.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import com.midatix.instamour.utils.GenericHelper;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class OtherUserVideoProfileAdapter extends ArrayAdapter<VideoModel> {
    private Context mContext;
    private ArrayList<VideoModel> mArrVideos;
    private ViewHolder holder;

    public OtherUserVideoProfileAdapter(Context context, int resource, ArrayList<VideoModel> objects) {

        super(context,resource,objects);

        mContext = context;
        mArrVideos = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if(view == null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.other_user_video_profile_child_layout,null);

            holder.mImgVideoThumb = (ImageView) view.findViewById(R.id.imgVideoThumb);
            holder.mTxtVideoCaption = (TextView) view.findViewById(R.id.txtVideoCaption);
            holder.mTxtVideoSubtitle = (TextView) view.findViewById(R.id.txtVideoSubtitle);
            holder.mRelPhotoProgress = (RelativeLayout) view.findViewById(R.id.relPhotoProgress);


            view.setTag(holder);
        }

        // This is re-read from the tag into a final local, so the Target callbacks below capture
        // this row's holder and not the shared field.
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Cancelling the previous Target stops a recycled row from receiving the bitmap requested
        // for its earlier position.
        if (holder.mTarget != null) {
            Picasso.with(mContext).cancelRequest(holder.mTarget);
        }
        // The Target is kept in the holder because Picasso holds targets only weakly, and an
        // unreferenced Target could be collected before its load finishes.
        holder.mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                holder.mImgVideoThumb.setImageBitmap(bitmap);
                holder.mImgVideoThumb.setVisibility(View.VISIBLE);
                holder.mRelPhotoProgress.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // This receives the error drawable set on the request below, the unknown-user
                // placeholder, and hides the progress just as a successful load does.
                holder.mImgVideoThumb.setImageDrawable(errorDrawable);
                holder.mImgVideoThumb.setVisibility(View.VISIBLE);
                holder.mRelPhotoProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        VideoModel videoModel = mArrVideos.get(position);

        String strFilePath = Global.getVideoPreviewPath(mContext);

        String strFileName = videoModel.getThumb();

        // Progress is shown and the thumbnail hidden before each load, so a recycled row does not
        // show its old image while the new one arrives.
        holder.mRelPhotoProgress.setVisibility(View.VISIBLE);
        holder.mImgVideoThumb.setVisibility(View.INVISIBLE);

        Picasso.with(mContext).load(strFilePath + strFileName)
                .error(R.drawable.unknown_user_placeholder).into(holder.mTarget);

        holder.mTxtVideoCaption.setText(videoModel.getCaption());

        holder.mTxtVideoSubtitle.setText(GenericHelper.toMMDDYYYY(videoModel.getDate_added()));

        return view;
    }

    protected static class ViewHolder {
        Target mTarget;
        ImageView mImgVideoThumb;
        TextView mTxtVideoCaption,mTxtVideoSubtitle;
        RelativeLayout mRelPhotoProgress;
    }
}
