/*
 * Hosts the Facebook photo picker screen: it makes its toolbar the activity's action bar with an
 * up arrow, and fills a ViewPager whose pages, from FacebookPhotosAdapter, are labelled by a
 * PagerSlidingTabStrip. Pages are built on the child fragment manager, since they are nested
 * inside this fragment.
 */
package com.midatix.instamour.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.FacebookPhotosAdapter;

/**
 * A simple {@link Fragment} subclass.
 */
public class FacebookPhotosFragment extends Fragment {
    private static final String POSITION_KEY = "positionKey";
    private Context mContext;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment receive options-menu callbacks, which the up arrow on the action bar
        // relies on.
        setHasOptionsMenu(true);
        mContext = getActivity();
    }

    public static FacebookPhotosFragment newInstance() {

        FacebookPhotosFragment fbPhotosFragment = new FacebookPhotosFragment();
        return fbPhotosFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_with_tab_strip_toolbar, container, false);

        // The casts below require the host activity to be an ActionBarActivity.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActionBarActivity) mContext).setSupportActionBar(mToolbar);
        ((ActionBarActivity) mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // Runs on every view creation, so a rebuilt view always gets a fresh adapter bound to its
        // own pager.
        setAdapter();
        return view;
    }

    private void setAdapter() {
        FacebookPhotosAdapter facebookPhotosAdapter = new FacebookPhotosAdapter(getChildFragmentManager());
        mViewPager.setAdapter(facebookPhotosAdapter);
        // The tab strip reads its tabs from the pager's adapter, so the adapter must be set before
        // this call.
        mTabStrip.setViewPager(mViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title is applied again each time this fragment comes back to the
        // foreground.
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Choose Photo from Facebook");
    }

}
