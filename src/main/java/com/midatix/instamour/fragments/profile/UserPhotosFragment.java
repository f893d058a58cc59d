/*
 * Displays one user's photos in a swipeable pager above a set of profile detail rows, hiding a row
 * when its value is an empty string. The UserModel and an own-profile flag come from the arguments
 * set by newInstance. onCreateView binds the pager and the rows from that model, while
 * updateUserModel only swaps the stored model. When the flag is set, an edit menu is shown, and
 * its edit action opens EditProfileFragment with this fragment as its target.
 */
package com.midatix.instamour.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatix.instamour.R;
import com.midatix.instamour.adapters.userprofileadapters.UserProfilePhotoPagerAdapter;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserSettingsModel;

import java.util.ArrayList;

public class UserPhotosFragment extends Fragment implements ViewPager.OnPageChangeListener{
    private static final String USER_PROFILE_KEY = "UserProfileKy";
    /**
     * Request code attached when this fragment becomes EditProfileFragment's target.
     */
    private static final int REQ_CODE = 101;


    private ViewPager mPhotoViewPager;
    private Context mContext;
    private TextView mTxtAge, mTxtCurrentJob, mTxtHeight, mTxtIdentity, mTxtLocation, mTxtLookingFor, mTxtPreference, mTxtSchool;
    private RelativeLayout mRelAge, mRelJob, mRelHeight, mRelIdentity, mRelLocation, mRelLookingFor, mRelPreference, mRelSchool;
    /**
     * False unless the arguments carry USER_PROFILE_KEY as true. It decides whether the edit menu
     * is inflated.
     */
    private boolean mIsUserProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The parcelled model is what gets displayed.
        if(getArguments().containsKey(UserPhotosFragment.USER_MODEL_KEY)){
            mUserModel = getArguments().getParcelable(UserPhotosFragment.USER_MODEL_KEY);
        }
        if(getArguments().containsKey(USER_PROFILE_KEY)){
            mIsUserProfile = getArguments().getBoolean(USER_PROFILE_KEY);
        }
        setHasOptionsMenu(true);
    }

    /**
     * Both values go into the arguments Bundle so onCreate can restore them after recreation. The
     * model must be Parcelable for putParcelable.
     */
    public static UserPhotosFragment newInstance(UserModel userModel, boolean isUserProfile){
        UserPhotosFragment userPhotosFragment = new UserPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(UserPhotosFragment.USER_MODEL_KEY,userModel);
        bundle.putBoolean(USER_PROFILE_KEY,isUserProfile);
        userPhotosFragment.setArguments(bundle);
        return userPhotosFragment;
    }

    private static final String USER_MODEL_KEY = "userModel";
    /**
     * Model shown by onCreateView and passed to EditProfileFragment. It stays null if the
     * arguments lack USER_MODEL_KEY.
     */
    private UserModel mUserModel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_photos_layout,null);
        mPhotoViewPager = (ViewPager) v.findViewById(R.id.photoPager);
        mTxtAge = (TextView) v.findViewById(R.id. txtAge);
        mTxtCurrentJob = (TextView) v.findViewById(R.id. txtCurrentJob);
        mTxtHeight = (TextView) v.findViewById(R.id. txtHeight);
        mTxtIdentity = (TextView) v.findViewById(R.id. txtIdentity);
        mTxtLocation = (TextView) v.findViewById(R.id. txtLocation);
        mTxtLookingFor = (TextView) v.findViewById(R.id. txtLookingFor);
        mTxtPreference = (TextView) v.findViewById(R.id. txtPreference);
        mTxtSchool = (TextView) v.findViewById(R.id. txtSchool);

        mRelAge = (RelativeLayout) v.findViewById(R.id. relAge);
        mRelJob = (RelativeLayout) v.findViewById(R.id. relCurrentJob);
        mRelHeight = (RelativeLayout) v.findViewById(R.id. relHeight);
        mRelIdentity = (RelativeLayout) v.findViewById(R.id. relIdentity);
        mRelLocation = (RelativeLayout) v.findViewById(R.id. relLocation);
        mRelLookingFor = (RelativeLayout) v.findViewById(R.id. relLookingFor);
        mRelPreference = (RelativeLayout) v.findViewById(R.id. relSexPreference);
        mRelSchool = (RelativeLayout) v.findViewById(R.id. relSchool);
        // With no model, the pager gets no adapter and the rows keep their layout state. Settings
        // are applied only when the model has them.
        if (mUserModel != null) {
            setAdapter();

            if (mUserModel.getSettings() != null) {
                setDetails(mUserModel.getSettings());
                }
        }
        return v;
    }

    /**
     * The page callbacks are empty, so registering this fragment as the pager listener in
     * setAdapter changes nothing else.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps null to the empty string so the location parts can be compared and joined without null
     * checks.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public void setDetails(UserSettingsModel userSettingsModel){
        // Each row below is hidden only for a non-null empty value. A null value keeps the row
        // visible, and setText(null) leaves it blank. So a dob of "" hides the age row, while a
        // null dob shows the row empty.
        if(userSettingsModel.getDob()!=null && userSettingsModel.getDob().equalsIgnoreCase("")){
            mRelAge.setVisibility(View.GONE);
        }else{
            mRelAge.setVisibility(View.VISIBLE);
            mTxtAge.setText(userSettingsModel.getDob());
        }
        if(userSettingsModel.getSexual_preference() != null && userSettingsModel.getSexual_preference().equalsIgnoreCase("")){
            mRelPreference.setVisibility(View.GONE);
        }else{
            mRelPreference.setVisibility(View.VISIBLE);
            mTxtPreference.setText(userSettingsModel.getSexual_preference());
        }
        // Hidden only when city, state and country are all empty or null. Otherwise they are joined with
        // commas, so "Paris", "", "France" displays "Paris,,France".
        if(orEmpty(userSettingsModel.getCity()).equalsIgnoreCase("") && orEmpty(userSettingsModel.getState()).equalsIgnoreCase("") && orEmpty(userSettingsModel.getCountry()).equalsIgnoreCase("")){
            mRelLocation.setVisibility(View.GONE);
        }else{
            mRelLocation.setVisibility(View.VISIBLE);
            mTxtLocation.setText(orEmpty(userSettingsModel.getCity())+","+orEmpty(userSettingsModel.getState())+","+orEmpty(userSettingsModel.getCountry()));
        }
        if(userSettingsModel.getSchool() != null && userSettingsModel.getSchool()!= null && userSettingsModel.getSchool().equalsIgnoreCase("")){
            mRelSchool.setVisibility(View.GONE);
        }else{
            mRelSchool.setVisibility(View.VISIBLE);
            mTxtSchool.setText(userSettingsModel.getSchool());
        }
        if(userSettingsModel.getOccupation() != null && userSettingsModel.getOccupation().equalsIgnoreCase("")){
            mRelJob.setVisibility(View.GONE);
        }else{
            mRelJob.setVisibility(View.VISIBLE);
            mTxtCurrentJob.setText(userSettingsModel.getOccupation());
        }
        if(userSettingsModel.getHeight() != null && userSettingsModel.getHeight().equalsIgnoreCase("")){
            mRelHeight.setVisibility(View.GONE);
        }else{
            mRelHeight.setVisibility(View.VISIBLE);
            mTxtHeight.setText(userSettingsModel.getHeight());
        }
        if(userSettingsModel.getLooking_for() != null && userSettingsModel.getLooking_for().equalsIgnoreCase("")){
            mRelLookingFor.setVisibility(View.GONE);
        }else{
            mRelLookingFor.setVisibility(View.VISIBLE);
            mTxtLookingFor.setText(userSettingsModel.getLooking_for());
        }
        if(userSettingsModel.getIdentity() != null && userSettingsModel.getIdentity().equalsIgnoreCase("")){
            mRelIdentity.setVisibility(View.GONE);
        }else{
            mRelIdentity.setVisibility(View.VISIBLE);
            mTxtIdentity.setText(userSettingsModel.getIdentity());
        }
    }

    private void setAdapter() {
        // The pager is bound only when the model has an image list. A null list leaves the pager
        // without an adapter.
        ArrayList<ImageModel> arrPhotos = mUserModel.getImages();
        if (arrPhotos != null) {
            UserProfilePhotoPagerAdapter userProfilePhotoPagerAdapter = new UserProfilePhotoPagerAdapter(arrPhotos, mContext);
            mPhotoViewPager.setAdapter(userProfilePhotoPagerAdapter);
            mPhotoViewPager.setOnPageChangeListener(this);
        }
    }
    /**
     * Only stores the model. The views change the next time onCreateView runs, and the edit action
     * passes this newer model.
     */
    public void updateUserModel(UserModel userModel){
        mUserModel =userModel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.action_edit:
                // Passes the current model and sets this fragment as target with REQ_CODE. It then
                // replaces the container and adds to the back stack, so back returns here.
                EditProfileFragment editProfileFragment =EditProfileFragment.newInstance(mUserModel);
                editProfileFragment.setTargetFragment(this,REQ_CODE);
                ((ActionBarActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container,editProfileFragment).addToBackStack(null).commit();
                // Consumes the edit action, as the home case does.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the own-profile view inflates this menu. Otherwise this fragment adds no items.
        if(mIsUserProfile) {
            inflater.inflate(R.menu.view_profile_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
