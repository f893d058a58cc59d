/*
 * Fills a grid with photos that Picasso loads from the URL strings in the list, one cell per
 * entry. getView inflates a cell only once, keeps its views in a ViewHolder stored as the cell's
 * tag, and reuses them when the grid recycles that cell. On every call it cancels the holder's
 * previous request, builds a new Target, and starts loading the URL at the given position. The
 * Target swaps the progress overlay for the image whether the load succeeds or fails. The
 * selection marker stays hidden in every cell.
 */
package com.midatix.instamour.adapters.userprofileadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midatix.instamour.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class FacebookPhotoGridAdapter extends ArrayAdapter<String>
{
    //region Variables
    private Context                 mContext;
    /**
     * The same list handed to the superclass; getView reads the URL for each position from it.
     */
    private ArrayList<String>       mArrImages;
    //endregion

    public FacebookPhotoGridAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);

        mArrImages = objects;
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder;
        if(convertView == null)
        {
            viewHolder  = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_grid_child_layout,null);

            viewHolder.mImgProfilePhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
            viewHolder.mRelPhotoProgress = (RelativeLayout) convertView.findViewById(R.id.relPhotoProgress);
            viewHolder.mImgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);
            viewHolder.mImgSelected.setVisibility(View.INVISIBLE);
            viewHolder.mImgProfilePhoto.setTag(R.string.position,position);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled cell may still have a load running for the position it showed before;
        // cancelling it stops that older bitmap from landing in the cell after the new one.
        if(viewHolder.mTarget != null)
        {
            Picasso.with(mContext).cancelRequest(viewHolder.mTarget);
        }
        // Kept in the holder, and so reachable from the cell's tag, because Picasso holds a Target
        // only weakly; without that reference the target could be collected before its callback
        // runs.
        viewHolder.mTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                viewHolder.mImgProfilePhoto.setImageBitmap(bitmap);
                viewHolder.mImgProfilePhoto.setVisibility(View.VISIBLE);
                viewHolder.mRelPhotoProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {

                viewHolder.mImgProfilePhoto.setImageDrawable(errorDrawable);
                viewHolder.mImgProfilePhoto.setVisibility(View.VISIBLE);
                viewHolder.mRelPhotoProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {

            }
        };

        // Show the progress overlay and hide the image until one of the target's callbacks swaps
        // them back.
        viewHolder.mRelPhotoProgress.setVisibility(View.VISIBLE);
        viewHolder.mImgProfilePhoto.setVisibility(View.INVISIBLE);

        Picasso.with(mContext)
                .load(mArrImages.get(position))
                .error(R.drawable.unknown_user_placeholder)
                .placeholder(R.drawable.unknown_user_placeholder)
                .into(viewHolder.mTarget);


        return convertView;
    }

    /**
     * Views of one grid cell plus the Target of its current load; attached to the cell as its tag
     * so recycled cells can find both.
     */
    protected static  class ViewHolder
    {
        protected ImageView         mImgProfilePhoto;
        protected ImageView         mImgSelected;
        protected RelativeLayout    mRelPhotoProgress;
        protected Target            mTarget;
    }
}
