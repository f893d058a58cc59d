/*
 * Shows photos as full pages in a ViewPager, and each page is loaded by Picasso into a Target that
 * hides the progress bar once the load succeeds or fails. When isFBPhotos is false the list holds
 * ImageModel entries, and when it is true each entry's toString gives a URL; instantiateItem
 * chooses how to build the URL by that flag. Each instantiateItem call inflates a new page, adds
 * it to the container and returns it as its own key, which isViewFromObject matches by identity.
 */
package com.midatix.instamour.adapters.userprofileadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midatix.instamour.R;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class MainPhotoPagerAdapter extends PagerAdapter
{
    private Context         mContext;
    private boolean         mIsFBPhotos;
    /**
     * Raw list whose element type depends on mIsFBPhotos; with the flag false, each entry must be
     * an ImageModel or the cast in instantiateItem throws.
     */
    private ArrayList       mArrPhotoPaths;

    public MainPhotoPagerAdapter(ArrayList arrPhotoPaths, Context context,boolean isFBPhotos)
    {
        mContext = context;
        mArrPhotoPaths = arrPhotoPaths;
        mIsFBPhotos = isFBPhotos;
    }

    @Override
    public int getCount() {

        return mArrPhotoPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Log.d("it is in adapter photo pager",""+position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_photo_pager_child,null);

        final ImageView imgPhotoFull = (ImageView) view.findViewById(R.id.imgPhotoFull);
        final MaterialProgressBar materialProgressBar = (MaterialProgressBar) view.findViewById(R.id.progressMainPhoto);

        // The page starts with the bar showing and the image hidden; the target's callbacks
        // reverse this.
        imgPhotoFull.setVisibility(View.INVISIBLE);
        materialProgressBar.setVisibility(View.VISIBLE);

        final Target target = new Target()
        {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
            {
                imgPhotoFull.setImageBitmap(bitmap);
                imgPhotoFull.setVisibility(View.VISIBLE);
                materialProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable)
            {
                imgPhotoFull.setImageDrawable(errorDrawable);
                imgPhotoFull.setVisibility(View.VISIBLE);
                materialProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable)
            {
            }
        };
        // Picasso holds the Target weakly, so the page's image view keeps it reachable.
        imgPhotoFull.setTag(target);

        if(!mIsFBPhotos)
        {
            final ImageModel imageModel = (ImageModel) mArrPhotoPaths.get(position);
            final String     filename = imageModel.getFilename();

            // The filename is appended to this base path with no separator added in between.
            final String     photoPath = Global.getImageOrigFilePath(mContext);

            // With an empty base path no request is made, so this page keeps its progress bar
            // visible and its image hidden.
            if(!photoPath.equalsIgnoreCase(""))
            {
                Picasso.with(mContext)
                        .load(photoPath + filename)
                        .error(R.drawable.unknown_user_placeholder)
                        .placeholder(R.drawable.unknown_user_placeholder)
                        .into(target);
            }
        }
        else
        {
            Log.d("Adapter child data",mArrPhotoPaths.get(position).toString());
            Picasso.with(mContext)
                    .load(mArrPhotoPaths.get(position).toString())
                    .error(R.drawable.unknown_user_placeholder)
                    .placeholder(R.drawable.unknown_user_placeholder)
                    .into(target);
        }
        container.addView(view);
        return  view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast requires the root of main_photo_pager_child to be a RelativeLayout; removing
        // the returned view undoes the addView in instantiateItem.
        container.removeView((RelativeLayout)object);
    }
}
