/*
 * Loads the signed-in user with one user-get request and, when the reply reports success, builds a
 * two-tab pager of that user's videos. onCreate keeps the host activity as mContext, onCreateView
 * installs the toolbar and starts getUser, and the success callback creates a VideosPagerAdapter
 * and binds it to both the ViewPager and the tab strip. The adapter records each live tab fragment
 * by position, which lets getCurrentFragment hand the visible tab to callers. Until that reply
 * arrives the pager has no adapter and shows no tabs.
 */
package com.midatix.instamour.fragments.moreoptions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.fragments.profile.UserVideosFragment;
import com.midatix.instamour.retrofithelper.retrofitapis.GetUserApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The signed-in user's videos, one tab for profile videos and one for intro videos. The user is
 * fetched first (user-get with the session id); the tabs come once it arrives.
 */
public class ManageVideosFragment extends Fragment {
    /**
     * The host activity, set in onCreate; onCreateView casts it to ActionBarActivity, so this
     * fragment has to live in one.
     */
    private Context mContext;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;
    /**
     * Stays null until a successful user-get reply, and getCurrentFragment checks for that null
     * before touching the pager.
     */
    private VideosPagerAdapter mVideosPagerAdapter;

    public static ManageVideosFragment newInstance() {
        return new ManageVideosFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Without this the fragment never receives onOptionsItemSelected, and the toolbar's up
        // arrow would do nothing.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_with_tab_strip_toolbar, container, false);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ActionBarActivity) mContext).setSupportActionBar(mToolbar);
        ((ActionBarActivity) mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // Runs each time the view is created, so coming back from the back stack fetches the user
        // again and builds a fresh adapter.
        getUser();
        return view;
    }

    private void getUser() {
        GetUserApi getUserApi = ServiceGenerator.createService(GetUserApi.class, Global.WEB_URL);
        getUserApi.getUser(Global.API_GET_USER, Global.getSessionId(mContext), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                try {
                    // Only a state equal to the success string, ignoring case, builds the tabs;
                    // any other state shows the failed toast and leaves the pager empty.
                    if (jsonObject.get(getString(R.string.state)).getAsString().equalsIgnoreCase(getString(R.string.success))) {
                        UserModel userModel = new Gson().fromJson(jsonObject.getAsJsonObject("user"), UserModel.class);
                        // The child fragment manager makes the tab fragments belong to this
                        // fragment, so they go away with it rather than staying with the activity.
                        mVideosPagerAdapter = new VideosPagerAdapter(getChildFragmentManager(), userModel);
                        mViewPager.setAdapter(mVideosPagerAdapter);
                        // The tab strip reads its titles and tab count from the pager's adapter,
                        // so it is attached only after setAdapter.
                        mTabStrip.setViewPager(mViewPager);
                    } else {
                        Global.showToast(mContext, getString(R.string.failed));
                    }
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                Global.showToast(mContext, mContext.getString(R.string.error));
            }
        });
    }

    /**
     * The tab on screen, or null before the user has arrived.
     */
    public Fragment getCurrentFragment() {
        // Reads the adapter's position map directly; a position whose fragment is not instantiated
        // at the moment gives null.
        return mVideosPagerAdapter == null ? null : mVideosPagerAdapter.mRegisteredFragments.get(mViewPager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the Back key, popping this screen off the back stack that
            // MoreOptionsFragment pushed it onto.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) mToolbar.findViewById(R.id.txtTitle)).setText("Videos");
    }

    /**
     * Static, so it holds no reference to the fragment; the one thing it needs, the user, is
     * passed in.
     */
    private static class VideosPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] mArrTitles = {"Profile Videos", "Intro Videos"};
        /**
         * Tab fragments alive right now, keyed by position; instantiateItem adds them and
         * destroyItem removes them, so the map follows what the pager holds.
         */
        private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();
        private final UserModel mUserModel;

        VideosPagerAdapter(FragmentManager fm, UserModel userModel) {
            super(fm);
            mUserModel = userModel;
        }

        @Override
        public Fragment getItem(int position) {
            // Tab 0 (Profile Videos) passes true and tab 1 (Intro Videos) passes false, so both
            // tabs get the same user with a different flag.
            return UserVideosFragment.newInstance(mUserModel, position == 0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // super may hand back a fragment it already holds or restored from saved state instead
            // of a new one from getItem, so recording it here covers both cases.
            mRegisteredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before super releases the fragment, so the map never keeps one the pager has
            // let go.
            mRegisteredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mArrTitles[position];
        }

        @Override
        public int getCount() {
            // The title array fixes the tab count at two, and getPageTitle indexes the same array,
            // so the count and the titles cannot drift apart.
            return mArrTitles.length;
        }
    }
}
