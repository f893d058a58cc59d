/*
 * Shows a user profile as tabbed pages, either the signed-in user's own profile or another user's,
 * given as a ready model or as an id to fetch. onCreate reads the factory arguments. For the own
 * profile and for an id it starts getUserProfile, whose success stores the parsed model in
 * mUserModel and the shared UserModel instance, rebuilds the pager through setAdapter, sets the
 * title and turns on the options menu. For another user, setAdapter also shows a bottom bar of
 * three actions and dims them from relations stored in the local database; onClick posts pass and
 * heart requests and stores the relation once the server confirms it. The options menu opens a
 * popup whose report and block choices post their own requests and leave the screen on success.
 */
package com.midatix.instamour.fragments.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.UserProfilePagerAdapter;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.cometchat.AmourDetails;
import com.midatix.instamour.cometchat.AmourDetailsDao;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.enums.AmourType;
import com.midatix.instamour.fragments.maininteraction.SendIntroFragment;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the three bottom-bar buttons, and is registered only when the
 * profile is not the user's own.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener
{


    /**
     * Replaced by a new adapter on every setAdapter call; getCurrentFragment reads pages from
     * whichever adapter is current.
     */
    private UserProfilePagerAdapter mUserProfilePagerAdapter;
    /**
     * Stays empty unless the fragment was opened by id; onCreateView tests for the empty string to
     * decide whether the shared UserModel instance replaces mUserModel.
     */
    private String mUserId = "";
    /**
     * Profile being shown. It is null until a fetch succeeds when opened by id or as the own
     * profile, so every action handler checks it first.
     */
    private UserModel mUserModel;
    private PagerSlidingTabStrip mTabStrip;

    private ImageView img24HourAmour;
    private ImageView imgHeart;
    private ImageView imgSendIntro;
    private RelativeLayout mRelProgress;
    private ViewPager mViewPager;
    private LinearLayout mLnrOptions;

    /**
     * True only for the own profile, which hides the bottom bar, contributes no options menu and
     * fixes the title to "User Profile".
     */
    private boolean mIsUserProfile;
    /**
     * Hosting activity, assigned in onCreate before any request is built; it is cast to
     * ActionBarActivity, and its application object to ApplicationContext.
     */
    private Context mContext;
    /**
     * Gates the report/block menu: true when a model was passed in, false while a fetch by id is
     * pending, and set true again by a successful fetch.
     */
    private boolean mShowOptions;
    private Toolbar mToolbar;


    private static final String USER_PROFILE_KEY = "mUserProfileKey";
    private static final String USER_MODEL_KEY = "mUserModelKey";
    private static final String USER_ID_KEY = "mUserIDKey";


    /**
     * Own-profile factory: only the flag is set, so onCreate fetches the profile by session id.
     */
    public static UserProfileFragment newInstance()
    {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean(USER_PROFILE_KEY, true);
        fragment.setArguments(mBundle);
        return fragment;
    }

    /**
     * Factory for another user whose data is already loaded; no request is made and the
     * report/block menu is available at once.
     */
    public static UserProfileFragment newInstance(UserModel model)
    {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(USER_MODEL_KEY, model);
        mBundle.putBoolean(USER_PROFILE_KEY, false);
        fragment.setArguments(mBundle);
        return fragment;
    }

    /**
     * Factory for another user known only by id; the profile is fetched in onCreate and the menu
     * appears once the response arrives.
     */
    public static UserProfileFragment newInstance(String userId)
    {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(USER_ID_KEY, userId);
        mBundle.putBoolean(USER_PROFILE_KEY, false);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be set before getUserProfile below, which reads mContext to build the request and
        // to handle its result.
        mContext = getActivity();
        // getArguments() is dereferenced without a null check, so the fragment has to be created
        // through one of the newInstance factories, each of which sets a bundle with this flag.
        if (getArguments().containsKey(USER_PROFILE_KEY))
        {
            mIsUserProfile = getArguments().getBoolean(USER_PROFILE_KEY);
        }
        if (getArguments().containsKey(USER_MODEL_KEY))
        {
            mUserModel = getArguments().getParcelable(USER_MODEL_KEY);
            // Publishing the passed model as the shared instance lets onCreateView pick it up; the
            // shared instance holds whichever model was set last, by any caller.
            UserModel.setInstance(mUserModel);
            mShowOptions = true;
        }
        if (getArguments().containsKey(USER_ID_KEY))
        {
            mUserId = getArguments().getString(USER_ID_KEY);
            // Runs before the view exists, so mViewPager is still null and getUserProfile skips
            // clearing the pager.
            getUserProfile(mUserId);
            // Keeps report/block hidden until the fetched profile arrives; the success callback
            // sets the flag and rebuilds the menu.
            mShowOptions = false;
        }
        if (mIsUserProfile)
        {
            // A null uid makes getUserProfile identify the user by the current session instead of
            // by id.
            getUserProfile(null);
        }
        // Only another user's profile contributes menu items; the own profile never takes part in
        // onCreateOptionsMenu.
        if (!mIsUserProfile)
        {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.user_profile_layout, null);
        // Bottom bar holding the pass, heart and send-intro buttons.
        mLnrOptions = (LinearLayout) rootView.findViewById(R.id.lnrBottom);
        mRelProgress = (RelativeLayout) rootView.findViewById(R.id.relProgress);
        // The layout's toolbar becomes the activity's action bar with the Up arrow shown; its
        // android.R.id.home item is handled in onOptionsItemSelected by going back.
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((ActionBarActivity) mContext).setSupportActionBar(mToolbar);
        ((ActionBarActivity) mContext).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        mTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

        img24HourAmour = (ImageView) rootView.findViewById(R.id.img24Hour);
        imgHeart = (ImageView) rootView.findViewById(R.id.imgHeart);
        imgSendIntro = (ImageView) rootView.findViewById(R.id.imgSendIntro);


        // The shared instance wins over the field, except for a profile opened by id, whose field
        // already holds the result of a fetch that finished before the view was built.
        if (mUserId.equals("") && UserModel.getInstance() != null)
        {
            mUserModel = UserModel.getInstance();
        }

        //Set the pager adapter for the fragment
        setAdapter(mUserModel);


        // Listeners are attached only for another user's profile; on the own profile the buttons
        // stay inert and the bar is hidden.
        if (!mIsUserProfile)
        {
            img24HourAmour.setOnClickListener(this);
            imgHeart.setOnClickListener(this);
            imgSendIntro.setOnClickListener(this);
        }
        else
        {
            mLnrOptions.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Builds a fresh pager adapter for the given model, which may be null, and rebinds the tab
     * strip to it. The bar's visibility and button states depend on the field mUserModel rather
     * than the argument, so a call with null while mUserModel is still set leaves the bar shown.
     */
    public void setAdapter(UserModel userModel)
    {
        mUserProfilePagerAdapter = new UserProfilePagerAdapter(getChildFragmentManager(), mContext, userModel, mIsUserProfile);
        mViewPager.setAdapter(mUserProfilePagerAdapter);
        mTabStrip.setViewPager(mViewPager);
        Log.d("Value of user profile", String.valueOf(mIsUserProfile));
        if (!mIsUserProfile && mUserModel != null)
        {
            Log.d("It should be visible", "three action buttons.");
            mLnrOptions.setVisibility(View.VISIBLE);
            mLnrOptions.bringToFront();
            // Relation types stored locally for this user id, as the integers produced by
            // AmourType.toInt; a null or empty list leaves all three buttons as they are.
            ArrayList<Integer> arrAmourTypes = DatabaseHelper.getAmourCondition(mContext, mUserModel.getUid());
            if (arrAmourTypes != null && arrAmourTypes.size() > 0)
            {
                // Checks are cumulative and only ever disable. For example, a list holding
                // HEARTS_I_PUSHED and INTRO_VIDEO_SENT dims heart and pass through the second
                // check and send-intro through the last, so all three end at half opacity. Nothing
                // here re-enables a button that an earlier call disabled.
                if (arrAmourTypes.contains(AmourType.toInt(AmourType.MY_AMOURS)))
                {
                    img24HourAmour.setEnabled(false);
                    imgHeart.setEnabled(false);
                    imgSendIntro.setEnabled(false);

                    img24HourAmour.setAlpha(0.5f);
                    imgHeart.setAlpha(0.5f);
                    imgSendIntro.setAlpha(0.5f);
                    Log.d("Amour Type:", String.valueOf(AmourType.MY_AMOURS));
                }
                // A heart already pushed blocks both pushing again and passing, because the two
                // actions exclude each other.
                if (arrAmourTypes.contains(AmourType.toInt(AmourType.HEARTS_I_PUSHED)))
                {
                    imgHeart.setEnabled(false);
                    img24HourAmour.setEnabled(false);
                    imgHeart.setAlpha(0.5f);
                    img24HourAmour.setAlpha(0.5f);
                    Log.d("Amour Type:", String.valueOf(AmourType.HEARTS_I_PUSHED));
                }
                // Receiving a heart or an intro video from this user only blocks the 24-hour pass;
                // the heart and intro buttons keep their state.
                if (arrAmourTypes.contains(AmourType.toInt(AmourType.PUSHED_MY_HEART)))
                {
                    img24HourAmour.setEnabled(false);
                    img24HourAmour.setAlpha(0.5f);
                    Log.d("Amour Type:", String.valueOf(AmourType.PUSHED_MY_HEART));
                }
                if (arrAmourTypes.contains(AmourType.toInt(AmourType.INTRO_VIDEOS_RECEIVED)))
                {
                    Log.d("Amour Type:", String.valueOf(AmourType.INTRO_VIDEOS_RECEIVED));
                    img24HourAmour.setEnabled(false);
                    img24HourAmour.setAlpha(0.5f);
                }
                // An intro already sent blocks sending another; pass and heart are unaffected.
                if (arrAmourTypes.contains(AmourType.toInt(AmourType.INTRO_VIDEO_SENT)))
                {
                    Log.d("Amour Type:", String.valueOf(AmourType.INTRO_VIDEO_SENT));
                    imgSendIntro.setEnabled(false);
                    imgSendIntro.setAlpha(0.5f);
                }
            }
        }
    }


    /**
     * Fetches a profile: a null strUid fetches the signed-in user by session id, any other value
     * fetches that user by id. When the view already exists, the pager is first rebuilt with no
     * model so stale pages are not shown while the request runs.
     */
    public void getUserProfile(String strUid)
    {
        if (mViewPager != null)
        {
            setAdapter(null);
        }
        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.app-backend.example/api/v2/003");
        HashMap<String, String> fieldMap = new HashMap<>();
        // Every request in this class goes through one generic endpoint; the value under the
        // R.string.m key names the server operation.
        fieldMap.put(getString(R.string.m), "user-get");

        if (strUid == null)
        {
            fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
        }
        else
        {
            fieldMap.put(getString(R.string.user_id), strUid);
        }
        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>()
        {
            @Override
            public void success(JsonObject jsonObject, Response response)
            {
                try
                {
                    // The reply carries its outcome under the R.string.state key, compared
                    // case-insensitively with the success string; any other state leaves the
                    // fragment unchanged.
                    String strResponse = jsonObject.get(UserProfileFragment.this.getString(R.string.state)).getAsString();
                    if (strResponse.equalsIgnoreCase(mContext.getString(R.string.success)))
                    {
                        JsonObject jsonObject1 = jsonObject.getAsJsonObject("user");
                        Gson gson = new Gson();
                        // Gson maps the reply's "user" object onto UserModel; an absent object
                        // yields null, which skips storing and rebuilding below.
                        mUserModel = gson.fromJson(jsonObject1, UserModel.class);
                        Log.d("Check user model", String.valueOf(mUserModel != null ? mUserModel.getEmail() : null));

                        if (mUserModel != null)
                        {
                            // Updating the shared instance makes a later onCreateView use this
                            // fetched model.
                            UserModel.setInstance(mUserModel);
                            UserModel.getInstance();

                            //Saving the number of videos
                            if (mUserModel.getVideos() != null)
                            {
                                ((ApplicationContext) mContext.getApplicationContext())
                                        .putProfileVideoCount(mUserModel.getVideos().size());
                            }
                            // The sizes of the video lists are stored on the application object
                            // only when each list is present, so a missing list leaves the
                            // previous count in place.
                            if (mUserModel.getVideoIntros() != null)
                            {
                                ((ApplicationContext) mContext.getApplicationContext())
                                        .putIntroVideoCount(mUserModel.getVideoIntros().size());
                            }
                            // Rebuilding with the loaded model fills the tabs and, for another
                            // user, shows the bar and applies the stored relations.
                            setAdapter(mUserModel);
                        }
                        // Runs even when no model was parsed, in which case the title falls back
                        // to "User Profile".
                        setTitle();
                        mShowOptions = true;
                        // invalidateOptionsMenu makes onCreateOptionsMenu run again, now with
                        // mShowOptions true, so report/block appears for another user's profile.
                        getActivity().invalidateOptionsMenu();
                    }

                }
                catch (IllegalStateException ise)
                {
                    ise.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                error.printStackTrace();
                // A failed fetch only shows a toast; the pager keeps whatever adapter it had,
                // which is the empty one when it was cleared before the request.
                Global.showToast(mContext, "Error");
            }
        });
    }

    /**
     * Returns the page fragment the adapter registered for the visible tab; it requires setAdapter
     * to have run, because both the adapter and mViewPager are dereferenced.
     */
    public Fragment getCurrentFragment()
    {
        return mUserProfilePagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        switch (item.getItemId())
        {
            // The Up arrow enabled in onCreateView behaves like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                result = true;
                break;

            case R.id.action_report_block:
                // The popup is anchored to the toolbar's report/block item view, looked up in the
                // activity because the menu item's view lives in the activity's action bar.
                View view = getActivity().findViewById(R.id.action_report_block);
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                if (view == null)
                {
                    Log.d("Menu item is null", "The problem is hre");
                }
                else
                {
                    Log.d("Menu item is not null", "The problem is nt hre");
                }
                // The popup offers two choices: report, which asks for a reason first, and block,
                // which acts at once.
                popupMenu.inflate(R.menu.pop_up_report_block);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        switch (item.getItemId())
                        {
                            case R.id.report:
                                // The positive button is created with no listener and is given one
                                // in the OnShowListener, because getButton returns the button only
                                // after the dialog is shown. A listener set that way replaces the
                                // dialog's automatic dismiss, so pressing Report with no reason
                                // keeps the dialog open.
                                final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setPositiveButton(mContext.getString(R.string.report), null)
                                        .setNegativeButton(getString(R.string.Cancel), null)
                                        .create();
                                alertDialog.setTitle(mContext.getString(R.string.report_user));
                                View view = LayoutInflater.from(mContext).inflate(R.layout.edit_text_message_layout, null);
                                ((TextView) view.findViewById(R.id.txtGeneric)).setText(getString(R.string.reason_report_user));
                                final EditText edtReportDesc = (EditText) view.findViewById(R.id.edtGeneric);
                                alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
                                {
                                    @Override
                                    public void onShow(final DialogInterface dialog)
                                    {
                                        Button btnReport = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        btnReport.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                String strReport = edtReportDesc.getText().toString().trim();
                                                // The reason is trimmed first, so input made only of
                                                // spaces counts as empty and only triggers the
                                                // prompt toast.
                                                if (strReport.equalsIgnoreCase(""))
                                                {
                                                    Global.showToast(mContext, mContext.getString(R.string.reason_for_reporting));
                                                }
                                                else
                                                {
                                                    // Report request: the reporter is identified by
                                                    // session id, the reported user by mUserModel's uid,
                                                    // and the typed reason is sent with them.
                                                    HashMap<String, String> fieldMap = new HashMap<>();
                                                    fieldMap.put(getString(R.string.m), "flag");
                                                    fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
                                                    fieldMap.put(getString(R.string.user_id), mUserModel.getUid());
                                                    fieldMap.put(mContext.getString(R.string.reason), strReport);
                                                    mRelProgress.setVisibility(View.VISIBLE);
                                                    GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.app-backend.example/api/v2/003");
                                                    genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>()
                                                    {
                                                        @Override
                                                        public void success(JsonObject jsonObject, Response response)
                                                        {
                                                            try
                                                            {
                                                                String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                                                                if (strResponse.equalsIgnoreCase(getString(R.string.success)))
                                                                {
                                                                    Global.showToast(mContext, getString(R.string.user_reported));
                                                                    // After a confirmed report the profile is left
                                                                    // through a back press; a refusal keeps the user on
                                                                    // the profile with an error toast.
                                                                    getActivity().onBackPressed();
                                                                }
                                                                else
                                                                {
                                                                    Global.showToast(mContext, getString(R.string.error_reporting));
                                                                }
                                                                // The progress overlay is hidden for both a
                                                                // confirmed and a refused report.
                                                                mRelProgress.setVisibility(View.GONE);
                                                            }
                                                            catch (IllegalStateException ise)
                                                            {
                                                                ise.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void failure(RetrofitError error)
                                                        {
                                                            error.printStackTrace();
                                                            try
                                                            {
                                                                Global.showToast(mContext, getString(R.string.error));
                                                                mRelProgress.setVisibility(View.GONE);
                                                            }
                                                            catch (IllegalStateException ise)
                                                            {
                                                                ise.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    // The dialog closes as soon as the request is sent,
                                                    // without waiting for the reply; the progress
                                                    // overlay shown above tracks the request.
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                });
                                // The reason layout is set before show() so it appears inside the
                                // dialog.
                                alertDialog.setView(view);
                                alertDialog.show();
                                break;

                            // Block asks for no confirmation: it sends the block request for this
                            // profile's uid, under the key "blockedUid", as soon as the choice is
                            // tapped.
                            case R.id.block:
                                HashMap<String, String> fieldMap = new HashMap<>();
                                fieldMap.put(getString(R.string.m), "block-user");
                                fieldMap.put(getString(R.string.session_id), Global.getSessionId(mContext));
                                fieldMap.put("blockedUid", mUserModel.getUid());
                                mRelProgress.setVisibility(View.VISIBLE);
                                GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.app-backend.example/api/v2/003");
                                genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>()
                                {
                                    @Override
                                    public void success(JsonObject jsonObject, Response response)
                                    {
                                        try
                                        {
                                            String strResponse = jsonObject.get(getString(R.string.state)).getAsString();
                                            if (strResponse.equalsIgnoreCase(getString(R.string.success)))
                                            {
                                                Global.showToast(mContext, getString(R.string.user_blocked));
                                                // As with reporting, a confirmed block leaves the
                                                // profile through a back press.
                                                getActivity().onBackPressed();
                                            }
                                            else
                                            {
                                                Global.showToast(mContext, getString(R.string.error_blocking));
                                            }
                                            mRelProgress.setVisibility(View.GONE);
                                        }
                                        catch (IllegalStateException ise)
                                        {
                                            ise.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error)
                                    {
                                        error.printStackTrace();
                                        try
                                        {
                                            Global.showToast(mContext, getString(R.string.error_blocking));
                                            mRelProgress.setVisibility(View.GONE);
                                        }
                                        catch (IllegalStateException ise)
                                        {
                                            ise.printStackTrace();
                                        }
                                    }
                                });
                                break;
                        }

                        // Returning true marks every popup choice as handled, including any choice
                        // that matches neither case.
                        return true;
                    }
                });

                //Displaying the popup menu

                popupMenu.show();
                // falls through

            default:
                // Reached for unhandled items and, through the fall-through, for the report/block
                // item, so the value returned for that item is whatever the superclass returns.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Refreshes the title on each resume, for example when returning from the send-intro screen
     * that onClick pushed onto the back stack.
     */
    @Override
    public void onResume()
    {
        setTitle();
        super.onResume();
    }

    /**
     * Picks the displayed name: the first name, or the username when the first name is null or
     * empty. For example, a first name of "" with username "sam" gives "sam". The own profile
     * always shows "User Profile" whatever the model holds. Needs onCreateView to have run, since
     * mToolbar is assigned there.
     */
    public void setTitle()
    {
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.txtTitle);
        String strTitle;
        if (mUserModel != null)
        {
            if (mUserModel.getFirst_name() == null || mUserModel.getFirst_name().equalsIgnoreCase(""))
                strTitle = mUserModel.getUname();
            else
                strTitle = mUserModel.getFirst_name();
        }
        else
        {
            strTitle = "User Profile";
        }
        if (mIsUserProfile)
        {
            txtTitle.setText("User Profile");
        }
        else
        {
            txtTitle.setText(strTitle);
        }
    }

    /**
     * Report/block is inflated only for another user's profile once mShowOptions is true, which is
     * at creation when a model was passed in, or after a successful fetch.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        if (!mIsUserProfile && mShowOptions)
        {
            inflater.inflate(R.menu.block_report_user, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles the three bottom-bar buttons. Pass and heart fill fieldMap and a pending relation
     * record and send one request after the switch; send-intro opens a new screen and sends
     * nothing.
     */
    @Override
    public void onClick(View v)
    {
        Map<String, String> fieldMap = new HashMap<>();
        boolean callApi = false;
        AmourDetails amourDetails = null;
        // The DAO is taken from the application's session and kept final so that the success
        // callback can insert the confirmed relation.
        final AmourDetailsDao mAmourDetailsDao = ((ApplicationContext) mContext.getApplicationContext()).getmDaoSession().getAmourDetailsDao();
        switch (v.getId())
        {
            case R.id.img24Hour:

                if (mUserModel != null)
                {
                    // Passing for 24 hours and pushing a heart exclude each other. Each click dims
                    // the other button at once; its own state is stored locally once the server
                    // confirms it.
                    fieldMap.put(mContext.getString(R.string.m), "pass-user");
                    fieldMap.put(mContext.getString(R.string.session_id), Global.getSessionId(mContext));
                    fieldMap.put("uid", mUserModel.getUid());
                    imgHeart.setAlpha(0.5f);
                    imgHeart.setEnabled(false);
                    // The relation record is built now but is inserted only in the success
                    // callback, so an action the server refuses leaves nothing in the local
                    // database.
                    amourDetails = new AmourDetails(null, mUserModel.getUid(), AmourType.toInt(AmourType.TWENTY_FOUR_HOUR));
                    callApi = true;
                }
                break;

            case R.id.imgHeart:
                if (mUserModel != null)
                {
                    fieldMap.put(mContext.getString(R.string.m), "push-heart");
                    fieldMap.put(mContext.getString(R.string.session_id), Global.getSessionId(mContext));
                    fieldMap.put("uid", mUserModel.getUid());
                    img24HourAmour.setAlpha(0.5f);
                    img24HourAmour.setEnabled(false);
                    amourDetails = new AmourDetails(null, mUserModel.getUid(), AmourType.toInt(AmourType.HEARTS_I_PUSHED));
                    callApi = true;
                }

                break;

            case R.id.imgSendIntro:
                if (mUserModel != null)
                {
                    // Send-intro replaces the activity's container with the intro screen for this
                    // user and adds the change to the back stack, so Back returns to this profile.
                    SendIntroFragment sendIntroFragment = SendIntroFragment.newInstance(mUserModel);
                    ((ActionBarActivity) mContext).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, sendIntroFragment)
                            .addToBackStack(null)
                            .commit();
                }
                break;
        }
        // Set only by the pass and heart branches, and only when a model is present; send-intro
        // and clicks made before the profile loads send no request.
        if (callApi)
        {
            // A final copy of the pending record, needed because the anonymous callback can
            // capture only effectively final locals.
            final AmourDetails pushedAmourDetails = amourDetails;
            mRelProgress.setVisibility(View.VISIBLE);
            GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.app-backend.example/api/v2/003");
            genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>()
            {
                @Override
                public void success(JsonObject jsonObject, Response response)
                {
                    try
                    {
                        String strResponse = jsonObject.get(mContext.getString(R.string.state)).getAsString();
                        if (strResponse.equalsIgnoreCase(mContext.getString(R.string.success)))
                        {
                            // After the insert, both buttons are dimmed whichever one was pressed,
                            // and the pushed-heart toast is shown for a pass as well.
                            mAmourDetailsDao.insert(pushedAmourDetails);
                            img24HourAmour.setAlpha(0.5f);
                            img24HourAmour.setEnabled(false);
                            imgHeart.setAlpha(0.5f);
                            imgHeart.setEnabled(false);
                            Global.showToast(mContext, mContext.getString(R.string.pushed_heart));
                        }
                        else
                        {
                            // On a refused action the other button stays dimmed from the click,
                            // and nothing in this method re-enables it.
                            Global.showToast(mContext, mContext.getString(R.string.failed));
                        }
                        mRelProgress.setVisibility(View.INVISIBLE);
                    }
                    catch (IllegalSelectorException ise)
                    {
                        ise.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError error)
                {
                    try
                    {
                        // A failed request hides the overlay and shows the generic error toast;
                        // the other button stays dimmed from the click and no relation record is
                        // stored.
                        mRelProgress.setVisibility(View.INVISIBLE);
                        error.printStackTrace();
                        Global.showToast(mContext, mContext.getString(R.string.error));
                    }
                    catch (IllegalStateException ise)
                    {
                        ise.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only delegates to the superclass; the fragment keeps no state of its own that it releases
     * when stopped.
     */
    @Override
    public void onStop()
    {
        super.onStop();
    }
}
