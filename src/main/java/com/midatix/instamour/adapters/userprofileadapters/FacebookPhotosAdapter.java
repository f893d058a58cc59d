/*
 * Supplies a two-page fragment pager for Facebook photos, titled from the fixed array and sized by
 * its length.
 */
package com.midatix.instamour.adapters.userprofileadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.midatix.instamour.fragments.profile.FacebookPhotosChildFragment;

public class FacebookPhotosAdapter extends FragmentStatePagerAdapter
{
    private String[] mArrList = {"Photo Uploads","Tagged Photos"};

    public FacebookPhotosAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Page 0 builds the child fragment with true and every other page with false; with a count
        // of 2, that means page 1.
        return (position == 0)? FacebookPhotosChildFragment.newInstance(true) : FacebookPhotosChildFragment.newInstance(false);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return mArrList[position];
    }

    @Override
    public int getCount()
    {
        return mArrList.length;
    }
}
