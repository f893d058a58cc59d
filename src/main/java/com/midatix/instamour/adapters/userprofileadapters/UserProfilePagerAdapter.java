/*
 * Makes the two profile pages from one UserModel and records live fragments by position, the same
 * way the main pager does. The page count depends on the model being set, while the titles always
 * come from the fixed two-entry array.
 */
package com.midatix.instamour.adapters.userprofileadapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.midatix.instamour.fragments.maininteraction.OtherUserVideoProfileFragment;
import com.midatix.instamour.fragments.profile.UserPhotosFragment;
import com.midatix.instamour.fragments.profile.UserVideosFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;

/**
 * The tabs of a profile: photos and details, then videos. The own profile lists its videos for
 * editing; another user's profile only plays them. A null model (a profile still loading) shows
 * no pages.
 */
public class UserProfilePagerAdapter extends FragmentStatePagerAdapter
{
    private String[] mArrTitles = {"Photos", "Videos"};
    private SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();
    private Context mContext;
    private UserModel mUserModel;
    /**
     * True for the own profile. It picks the editable videos page and is passed to the photos
     * page.
     */
    private boolean mIsUserProfile;

    public UserProfilePagerAdapter(FragmentManager fm, Context context, UserModel userModel, boolean isUserProfile)
    {
        super(fm);
        mContext = context;
        mUserModel = userModel;
        mIsUserProfile = isUserProfile;
    }

    @Override
    public Fragment getItem(int position)
    {
        // The photos page gets the same ownership flag.
        if (position == 0)
            return UserPhotosFragment.newInstance(mUserModel, mIsUserProfile);
        // Position 1, and any other position other than 0.
        return mIsUserProfile ? UserVideosFragment.newInstance(mUserModel, true) : OtherUserVideoProfileFragment.newInstance(mUserModel);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removed before destruction, so getRegisteredFragment returns null for a page that is
        // gone.
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position)
    {
        return mRegisteredFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return mArrTitles[position];
    }

    @Override
    public int getCount()
    {
        // A null model gives zero pages, so getItem is never asked to build a page from it.
        return mUserModel == null ? 0 : mArrTitles.length;
    }
}
