/*
 * Lets the user edit their profile settings and photo, then saves them to the server and to the
 * shared user model. onCreate resolves the user model, context and image URL prefix. onCreateView
 * binds the views and calls setData, which fills each spinner from string sets kept in shared
 * preferences and preselects the stored values. The height label is changed only through a
 * feet/inch picker dialog. Tapping the photo opens a photo list fragment. The save menu item runs
 * updateProfileDetails, which posts the form; on success it hands the model to a
 * UserPhotosFragment target and pops the back stack.
 */
package com.midatix.instamour.fragments.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserSettingsModel;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles taps on the profile photo, the height label and the height edit icon through onClick.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener
{
    private EditText mEdtTxtCurrentJob, mEdtTxtSchool;
    private Context mContext;
    /**
     * strImagePath is empty until setStrImagePath gives it a value, and a non-empty value
     * overrides the server photo in setData. strFilePath is the prefix joined by plain
     * concatenation to every image file name before loading.
     */
    private String strImagePath, strFilePath;

    private Spinner mSpnrBodyType, mSpnrPreference, mSpnrChildren, mSpnrIdentity, mSpnrLookingFor, mSpnrEthnicity, mSpnrSmoker, mSpnrInstagram;
    private ApplicationContext mApp;
    private Toolbar mToolbar;
    /**
     * Passed to setTargetFragment when the photo list is opened, so that fragment can reach this
     * one.
     */
    private static final int REQ_CODE = 101;
    private TextView mTxtHeight;
    private ImageView mImgProfilePhoto;
    private UserModel mUserModel;
    private RelativeLayout mRelProgress;
    /**
     * Bundle key shared by newInstance (writer) and onCreate (reader).
     */
    private static final String USER_MODEL_KEY = "userModel";

    public EditProfileFragment()
    {

    }

    /**
     * Stores the model as a Parcelable under USER_MODEL_KEY; onCreate reads it back from the same
     * key.
     */
    public static EditProfileFragment newInstance( UserModel userModel )
    {
        EditProfileFragment editProfileFragment = new EditProfileFragment() ;

        Bundle bundle = new Bundle() ;
        bundle.putParcelable( USER_MODEL_KEY, userModel );
        editProfileFragment.setArguments(bundle);

        return editProfileFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // mUserModel is assigned only when the arguments carry this key.
        if( getArguments().containsKey( USER_MODEL_KEY ))
        {
            mUserModel = (UserModel) getArguments().getParcelable( USER_MODEL_KEY );

            // The shared user instance replaces the one passed in the arguments
            mUserModel = UserModel.getInstance();
        }
        // An empty path makes setData fall back to the primary image from the model.
        strImagePath = "" ;

        mApp = (ApplicationContext)mContext.getApplicationContext();

        // Computed once here; setData and setStrImagePath both prefix file names with it.
        strFilePath = Global.getImage133FilePath(mContext);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called, and the save
        // action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate( R.layout.edit_profile_layout, null );

        // Installing the toolbar as the support action bar routes the up arrow to
        // onOptionsItemSelected as android.R.id.home.
        mToolbar = (Toolbar) rootView.findViewById( R.id.toolbar ) ;
        ((ActionBarActivity)mContext).setSupportActionBar( mToolbar );

        ((ActionBarActivity)mContext).getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        mImgProfilePhoto = (ImageView)rootView.findViewById( R.id.imgProfilePhoto );

        mSpnrBodyType = (Spinner)rootView.findViewById( R.id.spnrBodyType );
        mSpnrPreference = (Spinner)rootView.findViewById( R.id.spnrSexPreference );
        mSpnrChildren = (Spinner)rootView.findViewById( R.id.spnrChildren );
        mSpnrIdentity = (Spinner)rootView.findViewById( R.id.spnrIdentity );
        mSpnrLookingFor = (Spinner)rootView.findViewById( R.id.spnrLookingFor );
        mSpnrEthnicity = (Spinner)rootView.findViewById( R.id.spnrEthnicity );
        mSpnrSmoker = (Spinner)rootView.findViewById( R.id.spnrSmoker );
        mSpnrInstagram = (Spinner)rootView.findViewById( R.id.spnrInstagram );

        mTxtHeight = (TextView)rootView.findViewById( R.id.txtHeight );
        mEdtTxtCurrentJob = (EditText)rootView.findViewById( R.id.edtTxtCurrentJob ) ;
        mEdtTxtSchool = (EditText)rootView.findViewById( R.id.edtTxtSchool ) ;
        mImgProfilePhoto = (ImageView)rootView.findViewById( R.id.imgProfilePhoto ) ;
        mRelProgress = (RelativeLayout)rootView.findViewById( R.id.relProgress );

        // Must run after every findViewById above, because setData writes into all of these views.
        setData() ;

        // The edit icon and the height text both open the same picker.
        rootView.findViewById( R.id.imgEdtHeight ).setOnClickListener( this );

        mTxtHeight.setOnClickListener(this);
        mImgProfilePhoto.setOnClickListener( this);

        return rootView ;
    }

    private void setData()
    {
        // Each list comes from a string set in shared preferences, keyed by the same string
        // resource later used as the request field name. The set is copied into an ArrayList, so
        // item order follows the set's iteration order. The Instagram spinner uses an array
        // resource and is never sent on save.
        mSpnrBodyType.setAdapter( new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new ArrayList( mApp.getStringSetSharedPreference( getString(R.string.body_type) )  ))) ;
        mSpnrPreference.setAdapter( new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new ArrayList( mApp.getStringSetSharedPreference( getString(R.string.sexual_preference) )  ))) ;
        mSpnrChildren.setAdapter( new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new ArrayList( mApp.getStringSetSharedPreference( getString(R.string.children) )  ))) ;
        mSpnrIdentity.setAdapter( new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new ArrayList( mApp.getStringSetSharedPreference( getString(R.string.identity) )  ))) ;
        mSpnrLookingFor.setAdapter( new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new ArrayList( mApp.getStringSetSharedPreference(getString(R.string.looking_for)) )  )) ;
        mSpnrEthnicity.setAdapter( new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new ArrayList( mApp.getStringSetSharedPreference( getString(R.string.ethnicity) )  ))) ;
        mSpnrSmoker.setAdapter( new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new ArrayList( mApp.getStringSetSharedPreference( getString(R.string.smoker) )  ))) ;
        mSpnrInstagram.setAdapter( new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new ArrayList( Arrays.asList(mContext.getResources().getStringArray(R.array.instagramSelection)) )  )) ;

        UserSettingsModel userSettingsModel = mUserModel.getSettings();

        // Fields holding an empty string or null are skipped, so those spinners keep their first
        // item.
        try
        {
            // getPosition matches the stored value exactly against the items, unlike the
            // case-insensitive emptiness check. For example, a stored value of "Slim" at index 2
            // selects row 2; a value not in the list gives position -1.
            if( userSettingsModel.getBody_type() != null && !(userSettingsModel.getBody_type().equalsIgnoreCase( "" ) ) )
            {
                mSpnrBodyType.setSelection( ((ArrayAdapter) mSpnrBodyType.getAdapter()).getPosition( userSettingsModel.getBody_type())  );
            }

            if( userSettingsModel.getSexual_preference() != null && !( userSettingsModel.getSexual_preference().equalsIgnoreCase( "" )) )
            {
                mSpnrPreference.setSelection( ((ArrayAdapter) mSpnrPreference.getAdapter()).getPosition( userSettingsModel.getSexual_preference()) );
            }

            if( userSettingsModel.getChildren() != null && !(userSettingsModel.getChildren().equalsIgnoreCase( "" )) )
            {
                mSpnrChildren.setSelection( ((ArrayAdapter) mSpnrChildren.getAdapter()).getPosition( userSettingsModel.getChildren()) );
            }

            if( userSettingsModel.getIdentity() != null && !( userSettingsModel.getIdentity().equalsIgnoreCase( "" ) ) )
            {
                mSpnrIdentity.setSelection( ((ArrayAdapter) mSpnrIdentity.getAdapter()).getPosition( userSettingsModel.getIdentity()) );
            }

            if( userSettingsModel.getLooking_for() != null && !( userSettingsModel.getLooking_for().equalsIgnoreCase( "" ) ) )
            {
                mSpnrLookingFor.setSelection( ((ArrayAdapter) mSpnrLookingFor.getAdapter()).getPosition( userSettingsModel.getLooking_for()) );
            }

            if( userSettingsModel.getEthnicity() != null && !( (userSettingsModel.getEthnicity().equalsIgnoreCase( "" )) ) )
            {
                mSpnrEthnicity.setSelection( ((ArrayAdapter) mSpnrEthnicity.getAdapter()).getPosition( userSettingsModel.getEthnicity()) );
            }

            if( userSettingsModel.getSmoker() != null && !( userSettingsModel.getSmoker().equalsIgnoreCase( "" ) ) )
            {
                mSpnrSmoker.setSelection( ((ArrayAdapter) mSpnrSmoker.getAdapter()).getPosition( userSettingsModel.getSmoker()) );
            }

        }
        catch (Exception e )
        {
            // Any exception here is only printed, and the spinners after the failing one keep
            // their first item.
            e.printStackTrace();
        }

        // An empty height shows "Not set". Because updateProfileDetails reads this label, saving
        // without using the picker sends and stores the text "Not set" as the height.
        if( userSettingsModel.getHeight().equalsIgnoreCase( "" ))
        {
            mTxtHeight.setText( "Not set" );
        }
        else
        {
            mTxtHeight.setText(userSettingsModel.getHeight() );
        }
        mEdtTxtCurrentJob.setText( mUserModel.getSettings().getOccupation() );
        mEdtTxtSchool.setText( mUserModel.getSettings().getSchool() );

        ArrayList<ImageModel> mArrImages = mUserModel.getImages() ;

        // The first image whose count is "0" is taken as the profile photo. If there is none,
        // strFilename stays "" and only the prefix is requested, so the placeholder appears.
        int maxPos  = mArrImages.size() ;

        String strFilename = "";
        for( int pos = 0; pos < maxPos; pos++)
        {
            if ( mArrImages.get( pos ).getCount().equalsIgnoreCase("0") )
            {
                strFilename = mArrImages.get( pos ).getFilename();
                break;
            }
        }

        // A path set through setStrImagePath wins, so rebuilding the view after the back stack
        // returns here keeps the newly chosen photo.
        if ( !strImagePath.equalsIgnoreCase( "" ) )
        {
            strFilename = strImagePath ;
        }

        // The same drawable is shown while the image loads and when loading fails.
        Picasso
                .with(mContext)
                .load(strFilePath + strFilename)
                .error(R.drawable.unknown_user_placeholder)
                .placeholder(R.drawable.unknown_user_placeholder)
                .into(mImgProfilePhoto);
    }

    @Override
    public void onClick(View v)
    {
        // Ids with no case here are ignored.
        switch (v.getId())
        {
            case R.id.imgProfilePhoto:
                loadProfilePhotos();
                break;
            case R.id.txtHeight:
            case R.id.imgEdtHeight:
                displayHeightpicker();
                break;
        }
    }


    /**
     * Feet run from 1 to 7 and inches from 0 to 11. OK only rewrites the label, so feet 5 and
     * inches 11 become 5'11''. The model itself is updated only when the user saves.
     */
    public void displayHeightpicker()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                        .setTitle("Select Height")
                                        .create() ;

        View view = LayoutInflater.from( mContext ).inflate( R.layout.height_picker_dialog, null ) ;
        final NumberPicker npHeightFeet = (NumberPicker)view.findViewById( R.id.npHeightFeet ) ;
        final NumberPicker npHeightInches = (NumberPicker)view.findViewById( R.id.npHeightInches ) ;

        npHeightFeet.setMaxValue(7);
        npHeightFeet.setMinValue(1);

        npHeightInches.setMaxValue(11);
        npHeightInches.setMinValue(0);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok) , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTxtHeight.setText( npHeightFeet.getValue() + "\'" +  npHeightInches.getValue() + "\'\'");
                dialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The custom view must be attached before show() so the two pickers appear in the dialog.
        alertDialog.setView(view);

        alertDialog.show() ;
    }

    /**
     * Does nothing if the model or its image list is null. Otherwise it replaces the container
     * with the photo list and adds the change to the back stack, so Back returns here with this
     * fragment's fields kept.
     */
    private void loadProfilePhotos()
    {
        if( mUserModel != null )
        {
            ArrayList<ImageModel> arrPhotos = mUserModel.getImages();

            if (arrPhotos != null) {
                ProfilePhotoListFragment profilePhotoListFragment = ProfilePhotoListFragment.newInstance(arrPhotos);

                Log.d("Now fragment is loaded", "fragment");

                profilePhotoListFragment.setTargetFragment(this, REQ_CODE);

                ((ActionBarActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container, profilePhotoListFragment).addToBackStack(null).commit();
            }
        }
    }

    /**
     * Builds the form: method "user-edit", the session id, each spinner's selection, and the
     * school, occupation and height text, all under keys taken from string resources. The same
     * values are written into the shared model before the request is sent, so the local model
     * changes even if the server rejects them or the call fails.
     */
    public void updateProfileDetails()
    {
        Map<String,String> fieldMap = new HashMap<>();
        fieldMap.put( "m", "user-edit" );

        fieldMap.put( getString(R.string.session_id) , Global.getSessionId(mContext)  );

        fieldMap.put( getString(R.string.body_type), mSpnrBodyType.getSelectedItem().toString() );
        fieldMap.put( getString(R.string.sexual_preference), mSpnrPreference.getSelectedItem().toString() );
        fieldMap.put( getString(R.string.children), mSpnrChildren.getSelectedItem().toString() );
        fieldMap.put( getString(R.string.identity), mSpnrIdentity.getSelectedItem().toString() );
        fieldMap.put( getString(R.string.looking_for), mSpnrLookingFor.getSelectedItem().toString() );
        fieldMap.put( getString(R.string.ethnicity), mSpnrEthnicity.getSelectedItem().toString() );
        fieldMap.put( getString(R.string.smoker), mSpnrSmoker.getSelectedItem().toString() );
        fieldMap.put( mContext.getString(R.string.school),  mEdtTxtSchool.getText().toString() );
        fieldMap.put( mContext.getString(R.string.occupation), mEdtTxtCurrentJob.getText().toString() );
        fieldMap.put( mContext.getString(R.string.height), mTxtHeight.getText().toString() );

        // These setters mirror the field map above. A new field added to one block needs a
        // matching change in the other.
        mUserModel.getSettings().setBody_type( mSpnrBodyType.getSelectedItem().toString() );
        mUserModel.getSettings().setSexual_preference( mSpnrPreference.getSelectedItem().toString() );
        mUserModel.getSettings().setChildren( mSpnrChildren.getSelectedItem().toString() );
        mUserModel.getSettings().setIdentity( mSpnrIdentity.getSelectedItem().toString() );
        mUserModel.getSettings().setLooking_for( mSpnrLookingFor.getSelectedItem().toString() );
        mUserModel.getSettings().setEthnicity( mSpnrEthnicity.getSelectedItem().toString() );
        mUserModel.getSettings().setSmoker( mSpnrSmoker.getSelectedItem().toString() );
        mUserModel.getSettings().setSchool( mEdtTxtSchool.getText().toString() );
        mUserModel.getSettings().setOccupation( mEdtTxtCurrentJob.getText().toString() );

        mUserModel.getSettings().setHeight( mTxtHeight.getText().toString() );

        // Stays visible until either callback hides it.
        mRelProgress.setVisibility(View.VISIBLE);

        // A new service is built on every save, pointed at the endpoint given here.
        GenericRequestApi genericRequestApi = ServiceGenerator.createService( GenericRequestApi.class, "https://www.app.example/api/v2/003" );

        genericRequestApi.getGenericResponse( fieldMap , new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response)
            {
                // getString throws IllegalStateException when the fragment is no longer attached,
                // for example when the user has left before the response arrives. Catching it
                // stops the callback from crashing.
                try
                {
                    mRelProgress.setVisibility(View.GONE);
                    // The response's state field is compared case-insensitively with the success
                    // string. Any other value shows the failure toast and leaves the screen open.
                    String strResponse = jsonObject.get(getString(R.string.state)).getAsString() ;
                    if( strResponse.equalsIgnoreCase(getString(R.string.success)) )
                    {
                        Global.showToast( mContext , getString(R.string.profile_updated) );
                        // The target fragment is whatever the opener set. Only a
                        // UserPhotosFragment receives the updated model; this screen closes either
                        // way.
                        Fragment fragment = getTargetFragment();
                        if( fragment instanceof  UserPhotosFragment)
                        {
                            ((UserPhotosFragment)fragment).updateUserModel( mUserModel );
                        }
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    else
                    {
                        Global.showToast( mContext , mContext.getString(R.string.failed_to_update_profile) );
                    }
                } catch (IllegalStateException ise) { ise.printStackTrace(); }
            }

            @Override
            public void failure(RetrofitError error)
            {
                try
                {
                    // A network or conversion error keeps the user on this screen with the edited
                    // values still in place.
                    mRelProgress.setVisibility(View.GONE);
                    error.printStackTrace();
                    Global.showToast(mContext, getString(R.string.problem_updating));
                } catch (IllegalStateException ise) { ise.printStackTrace(); }
            }
        });

    }

    public String getStrImagePath() {
        return strImagePath;
    }

    /**
     * Stores the path and loads it right away. Calling this before onCreate and onCreateView have
     * run would find mContext or mImgProfilePhoto still unset.
     */
    public void setStrImagePath(String strImagePath)
    {
        this.strImagePath = strImagePath;

        Log.d("Image file", strFilePath + strImagePath );
        Picasso
                .with(mContext)
                .load(strFilePath + strImagePath )
                .error(R.drawable.unknown_user_placeholder)
                .placeholder(R.drawable.unknown_user_placeholder)
                .into(mImgProfilePhoto);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The inflated menu supplies the action_save item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.edit_profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch( item.getItemId() )
        {
            // Returns true as soon as the request starts; the result arrives later in the
            // callbacks.
            case R.id.action_save:
                updateProfileDetails() ;
                return true ;

            // The up arrow is treated the same as the system Back key.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true ;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the toolbar title text on every resume. This relies on mToolbar, which onCreateView
     * assigns before onResume in the fragment lifecycle.
     */
    @Override
    public void onResume()
    {
        ((TextView)mToolbar.findViewById( R.id.txtTitle )).setText("Edit Profile");
        super.onResume() ;
    }
}
