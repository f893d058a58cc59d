/*
 * Hosts a tabbed ViewPager of child fragments, plus a profile button and a search button. onCreate
 * starts the chat login, and onCreateView builds the pager and binds the tab indicator to it.
 * setBrowseProfileSelected records a pending page, which onResume applies shortly after resuming.
 * The search button replaces this fragment with SearchFragment on the back stack, with this
 * fragment as its target.
 */
package com.midatix.instamour.fragments.maininteraction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midatix.instamour.R;
import com.midatix.instamour.activities.UserProfileActivity;
import com.midatix.instamour.adapters.interactionscreenadapters.MainInteractionPagerAdapter;
import com.midatix.instamour.application.ApplicationContext;
import com.viewpagerindicator.TabPageIndicator;

public class MainInteractionFragment extends Fragment implements View.OnClickListener {

    MainInteractionPagerAdapter mInteractionPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Page index to switch to on the next resume. -1 means none is pending.
     */
    private int mFragSelection=-1;

    /**
     * Request code attached through setTargetFragment so SearchFragment can identify its caller.
     */
    public static final int SEARCH_REQ_CODE=23;

    public static MainInteractionFragment newInstance(){
        return new MainInteractionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationContext)getActivity().getApplicationContext()).getChatManager().chatLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.main_interaction_fragment,null);
        mViewPager=(ViewPager)view.findViewById(R.id.viewPager);
        // Keeps pages within two positions of the current one alive, so their views are not
        // destroyed when the user swipes away.
        mViewPager.setOffscreenPageLimit(2);
        view.findViewById(R.id.imgProfile).setOnClickListener(this);
        view.findViewById(R.id.imgSearch).setOnClickListener(this);
        setAdapter();
        /*Bind the tab indicator to the view pager*/
        TabPageIndicator tabPageIndicator=(TabPageIndicator)view.findViewById(R.id.pagerIndicator);
        tabPageIndicator.setViewPager(mViewPager);
        return view;
    }

    public void setAdapter(){
        // Child fragment manager, because the pages are nested inside this fragment.
        mInteractionPagerAdapter=new MainInteractionPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mInteractionPagerAdapter);
        Log.d("Frag selection", "" + mFragSelection);
        Log.d("View PagerCurrent item", "" + mViewPager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch runs 100 ms after resuming. The pending index is then reset to -1, so it
        // applies only once.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFragSelection != -1) {
                    mViewPager.setCurrentItem(mFragSelection, true);
                    mFragSelection = -1;
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.imgProfile:
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.imgSearch:
                SearchFragment searchFragment = SearchFragment.newInstance();
                searchFragment.setTargetFragment(this, SEARCH_REQ_CODE);
                // Replace plus addToBackStack lets Back return to this fragment.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, searchFragment).addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Page 0 is the same index that getBrowseProfileFragment looks up.
     */
    public void setBrowseProfileSelected(){
        mFragSelection = 0;
    }

    public Fragment getBrowseProfileFragment(){
        return mInteractionPagerAdapter.getRegisteredFragment(0);
    }

    public Fragment getCurrentFragment(){
       return  mInteractionPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
    }

}
