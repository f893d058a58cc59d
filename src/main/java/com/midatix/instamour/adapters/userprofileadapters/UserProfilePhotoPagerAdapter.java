/*
 * Pages through a user's profile photos in a ViewPager and opens a photo dialog when a photo is
 * tapped. instantiateItem builds each page's URL from the 640-size base path and the ImageModel's
 * filename, inflates a new page, and loads it with Picasso into a Target that swaps the progress
 * overlay for the image. The adapter is the click listener for every page's image. On a tap it
 * reads the page position from a keyed tag and hands that position and the whole list to
 * MainPhotoFragment. The Context must be an ActionBarActivity for that dialog to be shown.
 */
package com.midatix.instamour.adapters.userprofileadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midatix.instamour.R;
import com.midatix.instamour.fragments.profile.MainPhotoFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class UserProfilePhotoPagerAdapter extends PagerAdapter implements View.OnClickListener
{
    //region Variables
    private Context                 mContext;
    private View                    mCurrentView;
    private ArrayList<ImageModel>   mArrPhotoPaths;
    //endregion

    public UserProfilePhotoPagerAdapter(ArrayList<ImageModel> arrPhotoPaths, Context context)
    {
        mContext = context;
        mArrPhotoPaths = arrPhotoPaths;
        Log.d("size of pager",""+mArrPhotoPaths.size());
    }

    //region Pager Methods
    @Override
    public int getCount() {

        return mArrPhotoPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        // The base path and the filename are joined with no separator; the filename is read before
        // anything is inflated.
        final String photoPath = Global.getImage640FilePath(mContext)+ mArrPhotoPaths.get(position).getFilename();

        View view = LayoutInflater.from(mContext).inflate(R.layout.user_profile_photo_pager_child,null);

        final ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
        // This keyed tag is read back in onClick; it sits beside the unkeyed tag later set to the
        // target, so neither overwrites the other.
        imgPhoto.setTag(R.string.position,position);
        imgPhoto.setOnClickListener(this);
        final RelativeLayout relPhotoProgress = (RelativeLayout) view.findViewById(R.id.relPhotoProgress);

        final Target target = new Target()
        {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
            {
                imgPhoto.setImageBitmap(bitmap);
                imgPhoto.setVisibility(View.VISIBLE);
                relPhotoProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable)
            {
                imgPhoto.setImageDrawable(errorDrawable);
                imgPhoto.setVisibility(View.VISIBLE);
                relPhotoProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable)
            {

            }
        };
        // Keeps a strong reference to the target while the image loads
        imgPhoto.setTag(target);

        // Only a non-empty path shows the progress overlay, hides the image and starts a request;
        // otherwise the page keeps the visibility set in its layout.
        if(!photoPath.equalsIgnoreCase(""))
        {
            relPhotoProgress.setVisibility(View.VISIBLE);
            imgPhoto.setVisibility(View.INVISIBLE);

            Log.d("photo path",photoPath);

            Picasso.with(mContext)
                    .load(photoPath)
                    .error(R.drawable.unknown_user_placeholder)
                    .placeholder(R.drawable.unknown_user_placeholder)
                    .into(target);
        }
        // The position is also stored on the page root under the same key.
        view.setTag(R.string.position,position);
        container.addView(view);
        return  view;
    }
    //endregion

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast requires the root of user_profile_photo_pager_child to be a RelativeLayout;
        // removing the returned view undoes the addView in instantiateItem.
        container.removeView((RelativeLayout)object);
    }

    //region OnClick Events
    @Override
    public void onClick(View v)
    {
        // Unboxing needs the tapped view to carry the position tag; only the page images register
        // this listener, and instantiateItem always tags them.
        final int position = (Integer)v.getTag(R.string.position);

        switch (v.getId())
        {
            case R.id.imgPhoto:

                // Passes the tapped position and the full list, with both flags false.
                final MainPhotoFragment mainPhotoFragment = MainPhotoFragment.newInstance(position,mArrPhotoPaths,false,false);
                // Casting the Context requires the adapter to have been built with an
                // ActionBarActivity; the dialog is shown through its support fragment manager
                // under the tag MainPhotoFragment.
                final FragmentManager fm = ((ActionBarActivity)mContext).getSupportFragmentManager();
                mainPhotoFragment.show(fm,"MainPhotoFragment");

                break;

            default:
                break;
        }
    }
    //endregion
}
