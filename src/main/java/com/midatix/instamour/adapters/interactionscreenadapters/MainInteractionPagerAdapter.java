/*
 * Makes the three main-screen page fragments by position and records each live one in
 * mRegisteredFragments, so getRegisteredFragment can reach it. The page count and titles both come
 * from mArrTitles.
 */
package com.midatix.instamour.adapters.interactionscreenadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.midatix.instamour.fragments.chats.MainChatFragment;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;
import com.midatix.instamour.fragments.moreoptions.MoreOptionsFragment;

/**
 * The tabs of the main screen: browse profiles, chats and the more menu. Keeps the page fragments
 * that exist, so the host can reach them by position.
 */
public class MainInteractionPagerAdapter extends FragmentStatePagerAdapter
{
    private String[] mArrTitles = {"Browse", "Chats", "More"};
    /**
     * Filled in instantiateItem rather than getItem, so fragments the state adapter restores
     * without calling getItem are recorded too.
     */
    private SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

    public MainInteractionPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return new BrowseProfileFragment();
            case 1:
                return MainChatFragment.newInstance();
            // Position 2, and any other position, gives the more menu.
            default:
                return MoreOptionsFragment.newInstance();
        }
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
        // Removed before the page is destroyed, so getRegisteredFragment returns null for pages
        // that are not alive.
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position)
    {
        // Null for a position not created yet or already destroyed.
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
        return mArrTitles.length;
    }
}
