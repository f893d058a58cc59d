/*
 * Backs a draggable grid of the user's profile photos, one cell per ImageModel, with the first
 * cell marked as selected. getView inflates a new cell on every call rather than reusing
 * convertView, and fills a ViewHolder kept in a field. Picasso then loads the 133-size base path
 * plus the filename straight into the cell's ImageView, with a placeholder and an error image. The
 * list passed to the constructor goes to the grid base class and also sets the count.
 */
package com.midatix.instamour.adapters.userprofileadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midatix.instamour.R;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ProfilePhotoListAdapter extends BaseDynamicGridAdapter
{
    //region Variables
    private Context                   mContext;
    /**
     * Overwritten on every getView call, so it refers only to the cell built most recently.
     */
    private ViewHolder                mHolder;
    private ArrayList<ImageModel>     mArrImages;
    //endregion

    //region Constructor
    public ProfilePhotoListAdapter(Context context, ArrayList<ImageModel> objects, int columnCount)
    {
        super(context, objects, columnCount);
        mContext = context;
        mArrImages = objects;
    }
    //endregion

    //region Adapter Methods
    @Override
    public int getCount() {

        // Size of the constructor's list; an empty list gives an empty grid.
        return mArrImages.size();
    }
    //endregion

    //region GetView
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        mHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_grid_child_layout, null);

        mHolder.mImgProfilePhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
        mHolder.mRelPhotoProgress = (RelativeLayout) convertView.findViewById(R.id.relPhotoProgress);
        mHolder.mImgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);

        mHolder.mImgSelected.setVisibility(View.INVISIBLE);

        // The position is stored on the image as a keyed tag and read back below to pick the
        // ImageModel, so the cell and its model come from the same position.
        mHolder.mImgProfilePhoto.setTag(R.string.position, position);

        // The first photo is marked as selected
        if(position == 0)
            mHolder.mImgSelected.setVisibility(View.VISIBLE);
        else
            mHolder.mImgSelected.setVisibility(View.INVISIBLE);

        final String strPhotoFilePath = Global.getImage133FilePath(mContext);

        final ImageModel imageModel = mArrImages.get((Integer)mHolder.mImgProfilePhoto.getTag(R.string.position));
        final String     fileName = imageModel.getFilename();

        // Picasso loads straight into the ImageView and shows its own placeholder, so the progress
        // overlay is hidden from the start instead of by a callback.
        mHolder.mRelPhotoProgress.setVisibility(View.INVISIBLE);
        mHolder.mImgProfilePhoto.setVisibility(View.VISIBLE);

        Picasso.with(mContext)
                .load(strPhotoFilePath + fileName)
                .error(R.drawable.unknown_user_placeholder)
                .placeholder(R.drawable.unknown_user_placeholder)
                .into(mHolder.mImgProfilePhoto);

        return convertView;
    }
    //endregion

    //region ViewHolder Class
    protected static  class ViewHolder implements Target
    {
        protected ImageView         mImgProfilePhoto;
        protected ImageView         mImgSelected;
        protected RelativeLayout    mRelPhotoProgress;

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
        {
            mImgProfilePhoto.setImageBitmap(bitmap);
            mImgProfilePhoto.setVisibility(View.VISIBLE);
            mRelPhotoProgress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBitmapFailed(final Drawable errorDrawable)
        {
            mImgProfilePhoto.setImageDrawable(errorDrawable);
            mImgProfilePhoto.setVisibility(View.VISIBLE);
            mRelPhotoProgress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {

        }
    }
    //endregion
}
